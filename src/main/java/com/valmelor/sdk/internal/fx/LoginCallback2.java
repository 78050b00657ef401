/*
 * Receives the outcome of LoginScheduler2.login, carrying the parsed user on success.
 */
package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;

@Keep
public interface LoginCallback2 {
    void onSuccess(FxUser fxUser);
    void onFailure();
}

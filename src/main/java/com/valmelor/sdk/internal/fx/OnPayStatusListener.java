package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;

/**
 * Outcome of a third-party payment status query; neither method carries details.
 */
@Keep
public interface OnPayStatusListener {
    void onSuccess();
    void onFailure();
}

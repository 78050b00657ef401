package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;

/**
 * orderFailed gets a message for display, either a local one or the server's error text.
 */
@Keep
public interface OrderCallback {
    void orderSucceed(FxOrder fxOrder);
    void orderFailed(String message);
}

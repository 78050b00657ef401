/*
 * Startup step given the application context; it reports completion through Callback.onFinish.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public interface Initializer {

    void initialize(Context applicationContext, Callback callback);

    interface Callback {
        void onFinish();
    }

}

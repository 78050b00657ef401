/*
 * Lifecycle contract for a floating widget, kept intact by @Keep through code shrinking.
 */
package com.valmelor.sdk.internal.floater;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public interface KYFloater {
    void show(@NonNull Activity activity);
    void onResume();
    void onPause();
    void update();
    void toggle();
    void removed();
}

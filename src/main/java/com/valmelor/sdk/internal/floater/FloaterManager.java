/*
 * Routes each floating-widget call from KYFloater to whichever implementation was last set with
 * setFloater, so callers can use this manager before any floater exists. Every method checks the
 * field first, so with no floater set all calls do nothing.
 */
package com.valmelor.sdk.internal.floater;

import android.app.Activity;
import android.support.annotation.NonNull;

public class FloaterManager implements KYFloater {

    /**
     * The active implementation. It stays null until setFloater is called.
     */
    private KYFloater floater;

    /**
     * Replaces any earlier floater. Passing null turns every later call into a no-op.
     */
    public void setFloater(KYFloater floater) {
        this.floater = floater;
    }

    @Override
    public void show(@NonNull Activity activity) {
        if (floater != null) {
            floater.show(activity);
        }
    }

    @Override
    public void onResume() {
        if (floater != null) {
            floater.onResume();
        }
    }

    @Override
    public void onPause() {
        if (floater != null) {
            floater.onPause();
        }
    }

    @Override
    public void update() {
        if (floater != null) {
            floater.update();
        }
    }

    @Override
    public void toggle() {
        if (floater != null) {
            floater.toggle();
        }
    }

    @Override
    public void removed() {
        if (floater != null) {
            floater.removed();
        }
    }
}

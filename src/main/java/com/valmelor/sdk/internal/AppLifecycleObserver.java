/*
 * Singleton that counts started activities minus stopped ones once it is registered on the
 * Application. It notifies listeners when the count crosses zero: onForeground when a start finds
 * the count at zero or below, and onBackground when a stop brings it to zero or below. Callers get
 * the instance, call initialize with the Application, and add listeners with registerListener. The
 * other callbacks only log. Listeners run in the order they were registered.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valmelor.sdk.RequireSdk;

import java.util.ArrayList;
import java.util.List;

@Keep
@RequireSdk("6.4.0")
public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppLifecycleObserver";

    /**
     * Created lazily on the first getInstance call; every later call returns the same object.
     */
    private static AppLifecycleObserver sInstance;
    /**
     * Example: A starts (0 to 1, foreground), B starts (1 to 2), A stops (2 to 1), B stops (1 to
     * 0, background).
     */
    private int foregroundCount = 0;

    public static AppLifecycleObserver getInstance() {
        if (sInstance == null) {
            sInstance = new AppLifecycleObserver();
        }
        return sInstance;
    }

    /**
     * A context that is not an Application is ignored, so no events arrive and listeners are never
     * notified.
     */
    public void initialize(Context context) {
        if (context instanceof Application) {
            Application app = (Application) context;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    private List<OnAppLifecycleChangeListener> mListeners;

    /**
     * The list is created even for a null listener, which is then skipped. Adding the same
     * listener twice makes it receive each event twice.
     */
    public void registerListener(OnAppLifecycleChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener that was added twice needs
     * two calls.
     */
    public void unregisterListener(OnAppLifecycleChangeListener listener) {
        if (mListeners == null || listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity.getClass().getName());
        // The check uses <= 0 rather than == 0. If initialize runs while an activity is already
        // started, that activity's stop takes the count from 0 to -1 and reports background. The
        // next start then sees -1, reports foreground and brings the count back to 0.
        if (foregroundCount <= 0) {
            Log.d(TAG, "onActivityStarted: onForeground.");
            if (mListeners != null) {
                // A listener must not register or unregister from inside these callbacks, because
                // the ArrayList is being iterated at that moment.
                for (OnAppLifecycleChangeListener listener : mListeners) {
                    listener.onForeground();
                }
            }
        }
        foregroundCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity.getClass().getName());
        foregroundCount--;
        if (foregroundCount <= 0) {
            Log.d(TAG, "onActivityStopped: onBackground.");
            if (mListeners != null) {
                for (OnAppLifecycleChangeListener listener : mListeners) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // nothing.
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getName());
    }

    public interface OnAppLifecycleChangeListener {

        void onForeground();

        void onBackground();

    }

}

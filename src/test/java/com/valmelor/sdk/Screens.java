package com.valmelor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoro.valmelor.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash screen and its Alerter dialogs as a user meets them.
 */
final class Screens {

    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    /** Opens the launcher with its permissions granted before. */
    static KYSplashActivity openSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        return Robolectric.buildActivity(KYSplashActivity.class).setup().get();
    }

    /** Waits for the Alerter with this title and returns its view. */
    static View dialog(FragmentActivity activity, String title) {
        Host.waitUntil(title, () -> {
            View view = alerter(activity);
            return view != null && Host.texts(view).contains(title);
        });
        return alerter(activity);
    }

    /** The view of the newest Alerter, or null. */
    static View alerter(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("alerter");
        return dialog == null ? null : dialog.getView();
    }

    /** Clicks the visible view that shows this text. */
    static void click(View root, String text) {
        View button = find(root, text);
        assertNotNull("no " + text + " in " + Host.texts(root), button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts. */
    static Intent started(String what) {
        Host.waitUntil(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.nextStarted();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Screens() {
    }
}

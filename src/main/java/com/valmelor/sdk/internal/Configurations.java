/*
 * Static lookups of SDK settings, read through MetaUtils from the context that ContextHolder
 * supplies. App and Fx ids and keys are cached in static fields after the first usable read; the
 * splash image and the plugin flag are read on every call. Every lookup except isPluginEnabled
 * needs ContextHolder to have a context; without one it returns 0, an empty string or null.
 */
package com.valmelor.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.valmelor.sdk.util.MetaUtils;

public class Configurations {

    public static final boolean INTERNAL_DEBUG = false;

    private static final String KEY_APP_ID = "VALMELOR_ID";
    private static final String KEY_APP_KEY = "VALMELOR_KEY";
    private static final String KEY_FX_ID = "XK_FX_ID";
    private static final String KEY_FX_KEY = "XK_FX_KEY";
    private static final String KEY_SPLASH_IMAGE = "KY_SPLASH_IMAGE";
    private static final String KEY_PLUGIN_ENABLED = "KY_PLUGIN_ENABLED";

    /**
     * Cached only when the read gives a positive value. An id of 0 or below is read again on every
     * call, and so is the 0 returned while no context exists.
     */
    private static int sCachedAppId;
    /**
     * Cached only when non-empty. A null from MetaUtils becomes "", so callers never receive null,
     * but an empty value is read again on each call.
     */
    private static String sCachedAppKey;

    private static int sCachedFxAppId;
    private static String sCachedFxAppKey;

    /**
     * Passes true as the fallback argument and uses the caller's context rather than
     * ContextHolder.
     */
    public static boolean isPluginEnabled(Context context) {
        return MetaUtils.getBoolean(context, KEY_PLUGIN_ENABLED, true);
    }

    public static int getAppId() {
        if (sCachedAppId > 0) {
            return sCachedAppId;
        } else {
            Context context = ContextHolder.getContext();
            // Returns 0 without caching, so a call made after a context becomes available still
            // reads the value.
            if (context == null) {
                return 0;
            } else {
                sCachedAppId = MetaUtils.getInt(context, KEY_APP_ID);
                return sCachedAppId;
            }
        }
    }

    public static String getAppKey() {
        if (!TextUtils.isEmpty(sCachedAppKey)) {
            return sCachedAppKey;
        } else {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return "";
            } else {
                sCachedAppKey = MetaUtils.getString(context, KEY_APP_KEY);
                if (sCachedAppKey == null) {
                    sCachedAppKey = "";
                }
                return sCachedAppKey;
            }
        }
    }

    /**
     * Follows the same caching rule as getAppId. reportRoleInfo sends this value as "isid".
     */
    public static int getFxAppId() {
        if (sCachedFxAppId > 0) {
            return sCachedFxAppId;
        } else {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return 0;
            } else {
                sCachedFxAppId = MetaUtils.getInt(context, KEY_FX_ID);
                return sCachedFxAppId;
            }
        }
    }

    /**
     * Follows the same caching and null-to-empty rule as getAppKey.
     */
    public static String getFxAppKey() {
        if (!TextUtils.isEmpty(sCachedFxAppKey)) {
            return sCachedFxAppKey;
        } else {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return "";
            } else {
                sCachedFxAppKey = MetaUtils.getString(context, KEY_FX_KEY);
                if (sCachedFxAppKey == null) {
                    sCachedFxAppKey = "";
                }
                return sCachedFxAppKey;
            }
        }
    }

    /**
     * Not cached. Returns null when there is no context; otherwise it passes through whatever
     * MetaUtils.getString yields.
     */
    public static String getSplashImage() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        } else {
            return MetaUtils.getString(context, KEY_SPLASH_IMAGE);
        }
    }

}

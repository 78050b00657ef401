/*
 * Reads values from the application's manifest meta-data. Each getter fetches ApplicationInfo with
 * GET_META_DATA through getAppInfo and falls back to a fixed value when that lookup fails.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

/**
 * AndroidManifest.xml 的标签元数据 工具类
 */
@Keep
public class MetaUtils {

    public static int getInt(Context context, String metaKey) {
        ApplicationInfo applicationInfo = getAppInfo(context);
        // Returns -1 when the package info can't be read, but 0 from the Bundle when the key is
        // absent.
        return applicationInfo != null ? applicationInfo.metaData.getInt(metaKey) : -1;
    }

    public static boolean getBoolean(Context context, String metaKey) {
        ApplicationInfo applicationInfo = getAppInfo(context);
        // An absent key reads as true, while a failed package lookup reads as false.
        return applicationInfo != null && applicationInfo.metaData.getBoolean(metaKey, true);
    }

    public static boolean getBoolean(Context context, String metaKey, boolean defaultValue) {
        ApplicationInfo applicationInfo = getAppInfo(context);
        return applicationInfo != null && applicationInfo.metaData.getBoolean(metaKey, defaultValue);
    }

    public static String getString(Context context, String metaKey) {
        ApplicationInfo applicationInfo = getAppInfo(context);
        return applicationInfo != null ? applicationInfo.metaData.getString(metaKey) : null;
    }

    private static ApplicationInfo getAppInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Yields null on NameNotFoundException; every caller checks for that before touching
            // metaData.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }
}

/*
 * Reads facts about the running app from the platform: process name, package id, label, version
 * code, target SDK and a signing-certificate digest. Each method queries PackageManager or
 * ActivityManager with the context's package name. Lookup failures are swallowed and a fixed
 * fallback is returned instead: null, 0 or the label text 未知.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 应用程序信息相关的工具类
 */
@Keep
public final class PackageUtils {

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        // Walks the running processes for one whose pid matches this process; returns null when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 获取当前应用的包名
     *
     * @return 包名
     */
    @Nullable
    public static String getApplicationId(@NonNull Context context) {
        String id = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0: only the basic ApplicationInfo is needed to read the package name.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            id = ai.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取当前应用的名称
     *
     * @return 应用名称
     */
    public static String getAppName(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // loadLabel resolves the label declared for the application through the package
                // manager.
                return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package can't be found or no info comes back, so callers get a
        // displayable string.
        return "未知";
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 版本号
     */
    public static int getAppVersionCode(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the lookup fails.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用指定的目标SDK版本
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        // A null context or failed lookup gives 0, which KYUtils treats as below every version
        // check, so it takes its legacy paths.
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                targetSdkVersion = info.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return targetSdkVersion;
    }

    /**
     * 获取应用签名
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Nullable
    public static String getApplicationSignature(@NonNull Context context) {
        String signature = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; the MD5 result from EncryptUtils is
            // lower-cased, so callers comparing it should use lower case too.
            Signature firstSignature = packageInfo.signatures[0];
            signature = EncryptUtils.encryptMD5ToString(firstSignature.toByteArray()).toLowerCase();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

}

/*
 * Static helpers for runtime permission checks and for turning a File into a shareable Uri. Both
 * hasPermissions and getFileUriCompat choose their path from two versions at once: the app's
 * target SDK, read through PackageUtils, and the device's SDK level. The newer API is used only
 * when both reach the required release.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;

import com.valmelor.sdk.Unmodifiable;
import com.valmelor.sdk.internal.ContextHolder;

import java.io.File;

/**
 * SDK内部使用的一些工具方法
 */
@Keep
@Unmodifiable
public final class KYUtils {

    /**
     * 获得当前应用的名称
     */
    @Deprecated
    @Unmodifiable
    public static String getAppName() {
        return PackageUtils.getAppName(ContextHolder.getContext());
    }

    /**
     * 检查当前应用是否已被授予指定的权限
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // When the target SDK lookup fails it yields 0, which sends the check to the legacy
        // PermissionChecker loop below.
        int targetSdkVersion = PackageUtils.getTargetSdkVersion(context);
        if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : perms) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }

        // Legacy path: PermissionChecker can also report an app-op denial, so any result other
        // than granted fails; with no perms given, both paths return true.
        for (String permission : perms) {
            int checkResult = PermissionChecker.checkSelfPermission(context, permission);
            if (checkResult != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 文件共享的Authority
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".KYGameSdk.FileProvider";
    }

    /**
     * 适配不同Target Sdk 版本的FileProvider获取方式
     */
    public static Uri getFileUriCompat(Context context, File file) {
        int targetSdkVersion = PackageUtils.getTargetSdkVersion(context);
        // Example: target 24 on an Android 7.0 device gives a content Uri under the authority from
        // getFileProviderAuthority, which must match a FileProvider declared in the manifest;
        // target 23 on the same device falls back to a file Uri.
        if (targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        } else {
            return Uri.fromFile(file);
        }
    }

}

/*
 * Hands a downloaded APK file to the system package installer by firing an ACTION_VIEW intent with
 * the package-archive MIME type. The static install method delegates to one Installer instance
 * that is fixed when the class loads. That instance reports success only if the activity could be
 * started.
 */
package com.valmelor.sdk.internal.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.valmelor.sdk.util.KYUtils;

import java.io.File;

class AppInstaller {

    private static final String TAG = "AppInstaller";
    private static final int RC_INSTALL = 222;
    private static final String TYPE = "application/vnd.android.package-archive";

    interface Installer {
        boolean installApp(@NonNull Activity context, @NonNull File apk);
    }

    /**
     * Chosen once at class load, so install always goes through the base implementation whatever
     * the API level.
     */
    private static final Installer sInstaller = new BaseInstallerImpl();

    private static class BaseInstallerImpl implements Installer {
        @Override
        public boolean installApp(@NonNull Activity context, @NonNull File apk) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The Uri comes from KYUtils.getFileUriCompat and is paired with the archive MIME
                // type so the package installer is the app that handles it.
                intent.setDataAndType(KYUtils.getFileUriCompat(context, apk), TYPE);
                // NEW_TASK starts the installer in its own task, and the read grant lets the
                // receiving app open the file Uri.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @TargetApi(23)
    private static class Installer23Impl implements Installer {
        @Override
        public boolean installApp(@NonNull Activity context, @NonNull File apk) {
            return false;
        }
    }

    @TargetApi(26)
    private static class Installer26Impl implements Installer {
        @Override
        public boolean installApp(@NonNull Activity context, @NonNull File apk) {
            return false;
        }
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".KYGameSdk.FileProvider";
    }

    static boolean install(@NonNull Activity context, @NonNull File apk) {
        return sInstaller.installApp(context, apk);
    }
}

/*
 * Checks and requests Android runtime permissions for the splash flow, with dialogs that end the
 * app when the user refuses. requestPermissions first shows an explanation dialog and asks the
 * system, with request code 233, only after the user confirms. The caller passes the result arrays
 * from onRequestPermissionsResult to checkPermissionsResult and shows showPermsDeniedAlert when
 * that returns false.
 */
package com.valmelor.sdk.internal.splash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valmelor.sdk.widget.Alerter;

@Deprecated
public class Permissions {

    private static final int RC_PERMS = 233;

    /**
     * True only if every listed permission is granted, so an empty list returns true.
     */
    static boolean hasPermissions(@NonNull Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any other request code counts as not granted. With code 233 every entry must be granted, and
     * an empty permissions array returns true.
     */
    static boolean checkPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_PERMS) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    static void requestPermissions(@NonNull final Activity activity, @NonNull final String[] permissions) {
        showPermsRequestAlert(activity, permissions);
    }

    static void showPermsDeniedAlert(@NonNull final Activity activity) {
        new Alerter.Build(activity)
                .setTitle("提示")
                .setMessage("权限被拒绝，游戏无法运行。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        // After the activity finishes, System.exit ends the whole process, so the
                        // game cannot go on without the permissions.
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static void showPermsRequestAlert(@NonNull final Activity activity,
                                              @NonNull final String[] permissions) {
        // The dialog cannot be dismissed with back or an outside touch, so the user must either go
        // on to the system request or quit.
        new Alerter.Build(activity)
                .setTitle("提示")
                .setMessage("为保证游戏正常运行，请授予以下权限：\r\n\t\t-读取手机状态\r\n\t\t-读写外部存储")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, RC_PERMS);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .show();
    }

}

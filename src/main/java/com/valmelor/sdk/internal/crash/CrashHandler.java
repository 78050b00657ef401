/*
 * Records uncaught exceptions to a crash log file before the process dies. install wraps whatever
 * default handler was already set. On a crash, uncaughtException writes a report through
 * dumpException into a file obtained from CrashLogManager. It then hands the throwable to that
 * earlier handler or, if there was none, kills the process. CrashLogReport later picks up and
 * uploads the written files.
 */
package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKVersion;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private Context mContext;
    /**
     * Handler that was the default when install ran, kept so the crash still reaches it after
     * logging.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private CrashHandler(@NonNull Context context) {
        this.mContext = context;
    }

    public static void install(@NonNull Context context) {
        CrashHandler handler = new CrashHandler(context);
        // The current default must be read before it is replaced; swapping these two lines would
        // make the handler delegate to itself.
        handler.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.d(TAG, "uncaughtException: 捕获异常");
        // Any failure while writing the log is swallowed so that the earlier handler still runs,
        // such as a package lookup error or a file that could not be created.
        try {
            dumpException(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.defaultExceptionHandler != null) {
            Logger.d(TAG, "uncaughtException: 调用系统异常捕获器");
            this.defaultExceptionHandler.uncaughtException(t, e);
        } else {
            // No earlier handler exists, so the process is killed directly.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void dumpException(Throwable e) throws Exception {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        CharSequence datetime = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        final File logFile = CrashLogManager.createLogTemp(mContext);
        // Opened with append set to false, which truncates; each crash gets a fresh
        // millisecond-named file from createLogTemp.
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, false)));
        pw.println(datetime);
        if (KYGameSdk.isLogged()) {
            UserInfo userInfo = KYGameSdk.getLoggedUser();
            if (userInfo != null) {
                pw.print("Logged Uid: ");
                pw.println(userInfo.getUserId());
            }
        }
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('-');
        pw.println(pi.versionCode);
        pw.print("SDK Version: ");
        pw.print(KYSDKVersion.getSDKVersionCode());
        pw.print("-");
        pw.println(KYSDKVersion.getSDKVersion());
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("-");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
        pw.println();
        e.printStackTrace(pw);
        pw.flush();
        pw.close();
        Logger.d(TAG, "异常日志成功写入-" + logFile.getAbsolutePath());
    }
}

package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

final class CrashLogManager {
    private static final String LOG_DIR = "crash";

    private CrashLogManager() {
    }

    /**
     * 创建异常日志
     *
     * @param context 上下文
     * @return {@link File}, null when external storage is unavailable
     */
    public static File createLogTemp(@NonNull Context context) {
        File logsDir = getLogsDir(context);
        return logsDir == null ? null : new File(logsDir, System.currentTimeMillis() + ".log");
    }

    /**
     * 获取异常日志文件
     *
     * @param context 上下文
     * @return {@link File}, null when external storage is unavailable
     */
    public static File[] getLogFiles(@NonNull Context context) {
        File logsDir = getLogsDir(context);
        return logsDir == null ? null : logsDir.listFiles();
    }

    /**
     * 获得日志目录
     *
     * @param context 上下文
     * @return {@link File}, null when external storage is unavailable
     */
    private static File getLogsDir(@NonNull Context context) {
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir == null) {
            return null;
        }
        File parentFile = externalFilesDir.getParentFile();
        final File logDir = new File(parentFile, LOG_DIR);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }
}

package com.valmelor.sdk.util;

import java.io.File;

/**
 * 文件操作工具。
 */
public final class FileUtils {

    /**
     * 删除目录下的所有文件和子目录，保留目录本身。
     *
     * @return true when everything inside was deleted (also for a missing folder)
     */
    public static boolean deleteAllInDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            // Not a folder, missing, or unreadable.
            return !dir.exists();
        }
        boolean success = true;
        for (File file : files) {
            if (file.isDirectory()) {
                success &= deleteAllInDir(file);
            }
            success &= file.delete();
        }
        return success;
    }

    private FileUtils() {
    }
}

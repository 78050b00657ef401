package com.valmelor.sdk.util;

import android.os.Looper;

/**
 * 通用工具方法。
 */
public final class Utils {

    private static final String TAG = "Utils";

    /**
     * 当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 通过无参构造方法创建指定类的实例。
     *
     * @return the new instance, or null when the class can't be found, loaded or instantiated
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Logger.w(TAG, "newInstance: " + className + " 实例化失败: " + e);
            return null;
        }
    }

    private Utils() {
    }
}

/*
 * Thin gate over android.util.Log: each call writes only while the shared switch is on.
 */
package com.valmelor.sdk.util;

import android.util.Log;

/**
 * SDK 日志工具，通过 {@link Log} 输出，默认开启。
 */
public final class Logger {

    /**
     * volatile so a setEnabled call from one thread is seen right away by logging calls on any
     * other thread.
     */
    private static volatile boolean sEnabled = true;

    /**
     * 开启或关闭日志输出
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, msg);
        }
    }

    private Logger() {
    }
}

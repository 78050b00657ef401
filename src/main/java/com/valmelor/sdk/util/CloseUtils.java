/*
 * Closes several streams in one call, so a finally block needs no null checks of its own.
 */
package com.valmelor.sdk.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭 IO 的工具。
 */
public final class CloseUtils {

    /**
     * 依次关闭，忽略 null 和关闭时的 IOException。
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // Only IOException is caught; a RuntimeException from close stops the loop and
                    // reaches the caller.
                    e.printStackTrace();
                }
            }
        }
    }

    private CloseUtils() {
    }
}

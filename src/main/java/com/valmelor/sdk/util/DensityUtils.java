/*
 * Converts dp to pixels with the system density; 3dp at density 1.5 is 4.5, and adding 0.5
 * truncates to 5.
 */
package com.valmelor.sdk.util;

import android.content.res.Resources;

/**
 * 尺寸转换工具，使用系统屏幕密度。
 */
public final class DensityUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(float dpValue) {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    private DensityUtils() {
    }
}

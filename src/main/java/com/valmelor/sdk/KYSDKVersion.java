/*
 * Holds the SDK's version constants in a class that cannot be instantiated. The two getters simply
 * return the version string and the integer version code.
 */
package com.valmelor.sdk;

import android.support.annotation.Keep;

@Unmodifiable
@Keep
public final class KYSDKVersion {
    
    /**
     * sdk 版本码
     */
    public static final int SDK_VERSION_CODE = 650;
    
    /**
     * sdk 版本
     */
    public static final String SDK_VERSION = "6.5.0";
    
    /**
     * sdk 更新日期
     */
    public static final String SDK_UPDATE_DATE = "2021.10.8";
    
    /**
     * Returns the constant, so it always matches SDK_VERSION.
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }
    
    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }
    
    private KYSDKVersion() {
    }
}

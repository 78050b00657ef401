package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识工具。Every getter returns "" instead of null.
 */
public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static volatile String sOaid = "";

    /**
     * 获取 IMEI。Returns "" when there is none, including when READ_PHONE_STATE is missing
     * (or, from Android 10 on, denied to ordinary apps).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger.w(TAG, "getIMEI: 无权限获取 IMEI");
        }
        return imei == null ? "" : imei;
    }

    /**
     * 获取 Android ID，没有时返回 ""。
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            Logger.w(TAG, "getAndroidId: 无权限获取 Android ID");
        }
        return androidId == null ? "" : androidId;
    }

    /**
     * 获取 OAID，未设置时返回 ""。
     */
    public static String getOAID() {
        return sOaid;
    }

    /**
     * 保存 OAID（null 按 "" 保存）。
     */
    public static void setOAID(String oaid) {
        sOaid = oaid == null ? "" : oaid;
    }

    private DeviceUtils() {
    }
}

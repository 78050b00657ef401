/*
 * Answers connectivity questions from the active network reported by ConnectivityManager; both
 * checks share one lookup that turns a missing service into null.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具（需要 ACCESS_NETWORK_STATE 权限）。
 */
public final class NetworkUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null active network, as when nothing is connected, reads as offline rather than
        // throwing.
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的网络是否为 Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Mobile data or any other connected network type still gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private NetworkUtils() {
    }
}

/*
 * The three public checks differ only in the package name they pass to checkPlugin. checkPlugin
 * first consults Configurations.isPluginEnabled and only then asks PluginManager for a loaded
 * plugin.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.didi.virtualapk.PluginManager;

/**
 * 检查功能插件是否可用。插件关闭（KY_PLUGIN_ENABLED=false）时插件代码打包在应用内，检查总是通过；
 * 插件开启时只有已由 PluginManager 加载的插件才通过。
 */
public final class PluginChecker {

    private static final String LOGIN_PLUGIN = "com.valmelor.sdk.plugin.login";
    private static final String PAY_PLUGIN = "com.valmelor.sdk.plugin.pay";
    private static final String CENTER_PLUGIN = "com.valmelor.sdk.plugin.center";

    /**
     * 登录插件是否可用。
     */
    public static boolean checkLoginPlugin(Context context) {
        return checkPlugin(context, LOGIN_PLUGIN);
    }

    /**
     * 支付插件是否可用。
     */
    public static boolean checkPayPlugin(Context context) {
        return checkPlugin(context, PAY_PLUGIN);
    }

    /**
     * 用户中心插件（含退出界面）是否可用。
     */
    public static boolean checkCenterPlugin(Context context) {
        return checkPlugin(context, CENTER_PLUGIN);
    }

    private static boolean checkPlugin(Context context, String packageName) {
        // With plugins disabled no lookup happens, so the result is true even if PluginManager was
        // never set up.
        if (!Configurations.isPluginEnabled(context)) {
            return true;
        }
        // Only a plugin already loaded into PluginManager counts; one present on disk but not yet
        // loaded reports unavailable.
        return PluginManager.getInstance(context).getLoadedPlugin(packageName) != null;
    }

    private PluginChecker() {
    }
}

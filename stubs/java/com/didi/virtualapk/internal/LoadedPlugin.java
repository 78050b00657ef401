// Stand-in for VirtualApk's LoadedPlugin: what PluginManager.loadPlugin read from a plugin APK.
package com.didi.virtualapk.internal;

/**
 * A plugin APK recorded as loaded.
 */
public class LoadedPlugin {

    private final String packageName;
    private final int versionCode;

    public LoadedPlugin(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}

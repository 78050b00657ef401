// Stand-in for the VirtualApk plugin framework's PluginManager: it only records which plugin APKs were loaded.
package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the plugins loaded in this process, by package name. Loading reads the APK's package
 * name and version code; it runs no plugin code.
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final Context context;
    // Written by the loader's background thread, read on the main thread.
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the process-wide manager, made with the first caller's application context.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The plugin loaded under the package name, or null.
     */
    public LoadedPlugin getLoadedPlugin(String packageName) {
        return plugins.get(packageName);
    }

    /**
     * Reads the APK and records it as loaded.
     *
     * @param apk  the plugin APK
     * @param base true for the base plugin; the stand-in treats all plugins alike
     * @throws Exception when the file is no APK
     */
    public void loadPlugin(File apk, boolean base) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            throw new Exception("not an APK: " + apk);
        }
        plugins.put(info.packageName, new LoadedPlugin(info.packageName, info.versionCode));
    }
}

/*
 * Version check result parsed from JSON whose keys equal the field names. It carries the latest
 * app versionCode and versionName, an optional app download URL, force-update and force-login
 * flags, and a list of plugins, each with a name, version number and download URL. Only getters
 * exist, so values come from deserialization alone. Missing keys leave ints at 0, booleans false
 * and the URL and list null.
 */
package com.valmelor.sdk.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 版本检查结果：最新的应用版本和插件列表。
 * Field names are the JSON keys.
 */
@Keep
public class Version {

    private int versionCode;
    private String versionName;
    /**
     * null when no app download is published
     */
    private String downloadUrl;
    private boolean forceUpdate;
    private boolean forceXKLogin;
    private List<Plugin> plugins;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isForceXKLogin() {
        return forceXKLogin;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    /**
     * 插件信息，name 为 base、login、pay 或 center。
     */
    @Keep
    public static class Plugin {

        private String name;
        private int version;
        private String downloadUrl;

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}

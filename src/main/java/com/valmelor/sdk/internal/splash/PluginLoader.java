/*
 * Makes sure each plugin in the server list is loaded into VirtualAPK's PluginManager, working in
 * a background AsyncTask. For each plugin not yet loaded, it first tries a cached APK in the
 * private "plugins" directory and then a copy bundled under assets/plugins. Either is accepted
 * only if its versionCode is at least the server's, and otherwise the file is deleted and the APK
 * is downloaded with OkHttp. Progress messages reach the listener on the main thread, and the
 * first plugin that fails stops the run. The listener must be set before loadPlugins, since the
 * callbacks use it without a null check.
 */
package com.valmelor.sdk.internal.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.util.CloseUtils;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PluginLoader extends AsyncTask<List<Version.Plugin>, String, Boolean> {

    public interface OnPluginLoadListener {
        void onLoadCompleted();

        void onLoadFailed();

        void onProgressUpdate(String msg);

    }

    private static final String TAG = "PluginLoader";
    private static final String APK_SUFFIX = ".apk";

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    /**
     * Maps each server plugin name to the package name PluginManager knows it by; four names are
     * mapped.
     */
    private Map<String, String> pluginPackages = new HashMap<>();
    private OnPluginLoadListener loadListener;

    public PluginLoader(Context context) {
        this.context = context;
        this.pluginPackages.put("base", "com.valmelor.sdk.plugin.base");
        this.pluginPackages.put("login", "com.valmelor.sdk.plugin.login");
        this.pluginPackages.put("pay", "com.valmelor.sdk.plugin.pay");
        this.pluginPackages.put("center", "com.valmelor.sdk.plugin.center");
    }

    /**
     * Created lazily on the first download and reused for later plugins in the same run.
     */
    private OkHttpClient httpClient;

    public void setPluginLoadListener(OnPluginLoadListener listener) {
        this.loadListener = listener;
    }

    public void loadPlugins(List<Version.Plugin> plugins) {
        // AsyncTask.execute can run only once per instance, so each load needs a new PluginLoader.
        execute(plugins);
    }

    @Override
    protected void onPreExecute() {
        Logger.d(TAG, "开始加载插件...");
    }

    @Override
    @SafeVarargs
    protected final Boolean doInBackground(List<Version.Plugin>... lists) {
        // Only the first list passed is used.
        List<Version.Plugin> plugins = lists[0];

        try {
            for (Version.Plugin plugin : plugins) {
                // Plugins already loaded in this process are skipped
                String packageName = pluginPackages.get(plugin.getName());
                PluginManager pluginManager = PluginManager.getInstance(context);
                LoadedPlugin loadedPlugin = pluginManager.getLoadedPlugin(packageName);
                if (loadedPlugin != null) continue;

                boolean loaded = loadPluginSingle(plugin);
                // One failed plugin ends the run, and the plugins after it are not attempted.
                if (!loaded) return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Logger.d(TAG, values[0]);
        loadListener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            loadListener.onLoadCompleted();
        } else {
            loadListener.onLoadFailed();
        }
    }

    private boolean loadPluginSingle(Version.Plugin plugin) throws Exception {
        final String name = plugin.getName();
        // The local file is <name>.apk in the private plugins directory, e.g. pay.apk.
        File pluginFile = new File(getPluginDir(), getPluginCompleteName(plugin));

        // A cached file is tried first. With no cached file, the bundled asset is copied in and
        // tried, and a download follows only if neither is current.
        if (pluginFile.exists()) {
            boolean loaded = loadPluginInternal(name, pluginFile, plugin.getVersion());
            if (loaded) return true;
        } else {
            Logger.d(TAG, "检查插件-" + name + "是否存在Assets");
            final boolean copyRet = copyPluginToLocal(name, pluginFile);
            if (copyRet) {
                boolean loaded = loadPluginInternal(name, pluginFile, plugin.getVersion());
                if (loaded) return true;
            }
        }

        // Reached when the file is missing, cannot be copied, or is older than the server version.
        // Deleting it clears the way for the downloaded copy.
        pluginFile.delete();

        return downloadPlugin(name, pluginFile, plugin.getDownloadUrl());
    }

    private boolean downloadPlugin(String pluginName, File targetFile, String downloadUrl) {
        // The body goes to a temp file first, so a partial download never sits under the final
        // .apk name.
        File tempFile = new File(getPluginDir(), pluginName + ".temp");

        if (tempFile.exists()) tempFile.delete();

        if (httpClient == null) httpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();

        publishProgress("开始更新" + pluginName + "模块");

        Response response = null;

        try {
            response = httpClient.newCall(request).execute();

            if (response == null ||
                    !response.isSuccessful() ||
                    response.body() == null) {
                Logger.e(TAG, pluginName + "插件下载失败");
                return false;
            }

            ResponseBody body = response.body();
            InputStream is = body.byteStream();

            boolean isWrite = FileIOUtils.writeFileFromIS(tempFile, is);
            if (!isWrite) return false;

            // The rename result is only logged, and loading uses targetFile either way.
            boolean renamed = tempFile.renameTo(targetFile);
            Logger.d(TAG, "重命名下载的插件 " + renamed);

            // The boolean argument is true only for the plugin named "base".
            PluginManager.getInstance(context).loadPlugin(targetFile, pluginName.equals("base"));
            publishProgress("开始加载" + pluginName + "模块");

            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The response is closed on every path, including the early returns.
            CloseUtils.closeIO(response);
        }
    }

    private boolean loadPluginInternal(String pluginName, File pluginFile, int newestPluginVersion) throws Exception {
        final int localPluginVersion = getLocalPluginVersion(pluginFile);
        // Equal versions count as current: local 3 against server 3 loads, while local 2 against
        // server 3 returns false and leads to a download. An unparsable file reads as -1, so it is
        // stale for any server version of 0 or more.
        if (localPluginVersion >= newestPluginVersion) {
            Logger.d(TAG, "插件 " + pluginName + " 是最新版");
            publishProgress("开始加载" + pluginName + "模块");
            PluginManager.getInstance(context).loadPlugin(pluginFile, pluginName.equals("base"));
            return true;
        }
        return false;
    }

    private boolean copyPluginToLocal(String pluginName, File pluginFile) {
        Logger.d(TAG, "从assets复制插件 " + pluginName + " 到本地");
        boolean ret = false;
        try {
            // The asset name has no .apk suffix. A missing asset throws IOException, and the
            // method returns false.
            InputStream is = context.getAssets().open("plugins/" + pluginName);
            ret = FileIOUtils.writeFileFromIS(pluginFile, is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private String getPluginCompleteName(Version.Plugin plugin) {
        return plugin.getName() + APK_SUFFIX;
    }

    private int getLocalPluginVersion(File pluginFile) {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageArchiveInfo(pluginFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        // -1 marks an archive the package manager could not parse.
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    private File getPluginDir() {
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }
}

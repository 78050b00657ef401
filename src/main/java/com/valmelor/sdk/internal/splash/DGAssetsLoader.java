/*
 * Copies every file in the assets folder "update" into a "cache" directory in internal storage, on
 * a background thread. A boolean in the "prefs" shared preferences records a finished copy, so
 * later runs return success at once. The first run empties the cache directory before copying. The
 * result reaches the optional LoadCallback on the main thread, so the callback must be set before
 * execute.
 */
package com.valmelor.sdk.internal.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class DGAssetsLoader extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "DGAssetsLoader";
    private static final String ASSETS_DIR = "update";
    private static final String KEY_ASSETS_LOADED = "assets_loaded";

    interface LoadCallback {

        void onSuccess();

        void onError();

    }

    private LoadCallback mCallback;

    void setCallback(LoadCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d(TAG, "开始加载帝国热更资源...");
        Context context = ContextHolder.getContext();
        // Without an application context nothing can be read, so the task reports failure.
        if (context == null) {
            return false;
        }

        File localCacheDir = new File(context.getFilesDir(), "cache");
        if (!localCacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            localCacheDir.mkdir();
        }

        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean assetsLoaded = sp.getBoolean(KEY_ASSETS_LOADED, false);

        if (assetsLoaded) {
            Log.w(TAG, "非首次启动，帝国资源已加载");
            return true;
        }

        // Files left by an earlier run that never set the flag are removed, so no stale asset
        // survives into this copy.
        FileUtils.deleteAllInDir(localCacheDir);

        AssetManager am = context.getAssets();

        try {
            String[] list = am.list(ASSETS_DIR);

            for (String name : list) {
                InputStream is = am.open(ASSETS_DIR + "/" + name);
                File localCache = new File(localCacheDir, name);
                // A failed copy aborts the whole load without setting the flag, so the next launch
                // wipes the directory and retries.
                if (!localCache.exists() && !copyToLocalCache(is, localCache)) {
                    return false;
                }
            }

            // The flag is written only after every asset has been copied, and apply persists it
            // asynchronously.
            sp.edit().putBoolean(KEY_ASSETS_LOADED, true).apply();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean successful) {
        if (mCallback != null) {
            if (successful) mCallback.onSuccess();
            else mCallback.onError();
        }
    }

    private boolean copyToLocalCache(InputStream src, File dest) {
        Log.d(TAG, "copyToLocalCache: dest:" + dest);
        return FileIOUtils.writeFileFromIS(dest, src);
    }

}

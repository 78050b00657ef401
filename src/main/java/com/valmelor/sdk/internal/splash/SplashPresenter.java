/*
 * Drives the splash sequence: a connectivity check, a version check through GameUpdater, then
 * either an update download or plugin loading, and it reports each outcome to the view. initialize
 * must succeed in reaching the version check before startUpdate, onRestart or onStop use the
 * updater it creates. mDownloading follows the download's lifecycle, so onStop can stop a running
 * download and onRestart can start it again. onDestroy drops the view, and callbacks from
 * initialize, download and loadPlugins then do nothing.
 */
package com.valmelor.sdk.internal.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.util.NetworkUtils;

import java.io.File;
import java.util.List;

class SplashPresenter implements SplashContract.Presenter {

    private static final String TAG = "SplashPresenter";

    /**
     * True from the download's onStart until onError or onCompleted; onStop leaves it set so
     * onRestart can resume, and onDestroy clears it.
     */
    private boolean mDownloading;

    private SplashContract.View mView;

    /**
     * Created on the first initialize call that finds a connection and reused on later retries;
     * download relies on it already existing.
     */
    private GameUpdater mGameUpdater;
    private DGAssetsLoader dgAssetsLoader;

    SplashPresenter(SplashContract.View view) {
        mView = view;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initialize(final Context context) {
        // Without a connection no update check runs; the view marks the failure so a tap calls
        // initialize again.
        if (!NetworkUtils.isConnected(context)) {
            if (mView != null) {
                mView.showNotConnectedAlert();
            }
        } else {
            if (mGameUpdater == null) {
                mGameUpdater = new GameUpdater();
            }
            mGameUpdater.checkUpdate(context, new GameUpdater.OnUpdateListener() {
                @Override
                public void onNewVersion(Version version) {
                    // TextUtils.isEmpty treats both a null and an empty URL as missing, which
                    // leads to the exit-only error dialog instead of an update offer.
                    if (TextUtils.isEmpty(version.getDownloadUrl())) {
                        if (mView != null) {
                            mView.showDownloadUrlIsNull();
                        }
                    } else {
                        if (mView != null) {
                            mView.showNewVersion(version);
                        }
                    }
                }

                @Override
                public void onLatest(List<Version.Plugin> plugins) {
                    // An up-to-date game moves straight on to loading the plugins the server
                    // listed.
                    loadPlugins(context, plugins);
                }

                @Override
                public void onLoadFailure() {
                    // The toast uses the context passed to initialize, and the view then raises
                    // its tap-to-retry flag.
                    Toast.makeText(context, "网络连接失败!", Toast.LENGTH_SHORT).show();
                    if (mView != null) {
                        mView.showConnectFailed();
                    }
                }
            });
        }
    }

    @Override
    public void startUpdate(Context context) {
        download(context);
    }

    @Override
    public void checkPluginsUpdate(Context context, List<Version.Plugin> plugins) {
        loadPlugins(context, plugins);
    }

    @Override
    public void onRestart(Context context) {
        // Only a download that was running when the activity stopped is started again.
        if (mDownloading) {
            download(context);
        }
    }

    @Override
    public void onStop() {
        // mDownloading becomes true only inside a download callback, so the updater exists
        // whenever this branch runs.
        if (mDownloading) {
            mGameUpdater.stopDownload();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing mDownloading as well keeps a later onRestart from starting a download for a
        // destroyed screen.
        mView = null;
        mDownloading = false;
    }

    private void download(Context context) {
        // Each call registers a new listener, so a resumed download reports through fresh
        // callbacks that share the same flag and view.
        mGameUpdater.download(context, new GameUpdater.OnDownloadListener() {
            @Override
            public void onStart() {
                mDownloading = true;
                if (mView != null) {
                    mView.onDownloadStart();
                }
            }

            @Override
            public void onError() {
                mDownloading = false;
                if (mView != null) {
                    mView.onDownloadError();
                }
            }

            @Override
            public void onProgress(final float fraction) {
                if (mView != null) {
                    mView.onDownloadProgress(fraction);
                }
            }

            @Override
            public void onCompleted(final File file) {
                mDownloading = false;
                if (mView != null) {
                    mView.onDownloadCompleted(file);
                }
            }
        });
    }

    private void loadPlugins(Context context, final List<Version.Plugin> newestPlugins) {
        // With plugins disabled, the plugin list is ignored and initialization completes at once.
        if (!Configurations.isPluginEnabled(context)) {
            if (mView != null) {
                mView.showInitCompleted();
            }
        } else {
            // A new loader is created for each call, including retries, and its three callbacks
            // map to failure, progress text and completion on the view.
            PluginLoader pluginLoader = new PluginLoader(context);
            pluginLoader.setPluginLoadListener(new PluginLoader.OnPluginLoadListener() {
                @Override
                public void onLoadFailed() {
                    if (mView != null) {
                        mView.showLoadPluginFailed();
                    }
                }

                @Override
                public void onProgressUpdate(String text) {
                    if (mView != null) {
                        mView.showPluginLoadProgress(text);
                    }
                }

                @Override
                public void onLoadCompleted() {
                    if (mView != null) {
                        mView.showInitCompleted();
                    }
                }
            });
            pluginLoader.loadPlugins(newestPlugins);
        }
    }

    private void startLoadUpdateRes() {
        mView.showRemindText("加载资源中...");
        dgAssetsLoader = new DGAssetsLoader();
        dgAssetsLoader.setCallback(new DGAssetsLoader.LoadCallback() {
            @Override
            public void onError() {
                Log.d(TAG, "onError: 加载帝国热更资源失败");
                mView.showLoadPluginFailed();
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: 加载帝国热更资源成功");
                mView.showInitCompleted();
            }
        });
        dgAssetsLoader.execute();
    }

}

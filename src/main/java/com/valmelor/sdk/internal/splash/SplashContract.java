/*
 * View and presenter pair for the splash screen. The View shows connection, version, download and
 * plugin-loading states, and the Presenter receives lifecycle events and starts the version update
 * and plugin checks.
 */
package com.valmelor.sdk.internal.splash;

import android.content.Context;

import com.valmelor.sdk.bean.Version;

import java.io.File;
import java.util.List;

interface SplashContract {

    interface View {

        void showConnectFailed();

        void showLoadPluginFailed();

        void showNotConnectedAlert();

        void showNewVersion(Version version);

        void showDownloadUrlIsNull();

        void showRemindText(String text);

        void showInitCompleted();

        void onDownloadStart();

        void onDownloadProgress(float progress);

        void onDownloadError();

        void onDownloadCompleted(File apk);

        void showPluginLoadProgress(String msg);
    }

    /**
     * A Context is passed with each call that needs one instead of being held by the presenter.
     */
    interface Presenter {

        void initialize(Context context);

        void startUpdate(Context context);

        void onRestart(Context context);

        void checkPluginsUpdate(Context context, List<Version.Plugin> plugins);

        void onStop();

        void onDestroy();

    }

}

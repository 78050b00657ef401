/*
 * Asks the server for the latest game version and, if the installed build is older, downloads the
 * new APK with OkDownload into an "update" folder under the external cache. checkUpdate must
 * succeed first, because it stores the Version that download reads, and download reports an error
 * at once without it. checkUpdate sends its result to OnUpdateListener as a new version, an
 * up-to-date notice carrying the plugin list, or a load failure. download reports start, progress,
 * completion and error to OnDownloadListener, and stopDownload cancels the running task.
 */
package com.valmelor.sdk.internal.splash;

import android.content.Context;
import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.internal.LoginLogic;
import com.valmelor.sdk.internal.http.RequestCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.PackageUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;

public class GameUpdater {

    private static final String TAG = "GameUpdater";
    /**
     * Task from the latest download call, kept so stopDownload can cancel it.
     */
    private DownloadTask mDownloadTask;
    /**
     * Server result of the last successful checkUpdate, and null until then.
     */
    private Version mNewestVersion;

    public void checkUpdate(final Context context, @NonNull final OnUpdateListener listener) {
        Call<BaseResponse<Version>> call = RetrofitX.service().checkUpdate(
                Configurations.getFxAppId(),
                DeviceUtils.getAndroidId(context),
                DeviceUtils.getIMEI(context));
        call.enqueue(new RequestCallback<Version>() {
            @Override
            protected void onSuccess(Version data) {
                mNewestVersion = data;
                // The server response also sets the login mode before either listener branch runs.
                LoginLogic.initialize(data.isForceXKLogin());
                final int localVersionCode = PackageUtils.getAppVersionCode(context);
                // Only a strictly higher server versionCode counts as new: local 12 against server
                // 13 calls onNewVersion, while 12 against 12 calls onLatest with the plugin list.
                if (localVersionCode < data.getVersionCode()) {
                    listener.onNewVersion(mNewestVersion);
                } else {
                    listener.onLatest(mNewestVersion.getPlugins());
                }
            }

            @Override
            protected void onFailure(ResponseError error) {
                listener.onLoadFailure();
            }
        });
    }

    public void download(Context context, OnDownloadListener listener) {
        if (mNewestVersion == null) {
            listener.onError();
            return;
        }
        // The name joins the app name and the version name, e.g. Game-1.2.0.apk, so each version
        // gets its own file.
        final String fileName = PackageUtils.getAppName(context) +
                "-" + mNewestVersion.getVersionName() + ".apk";
        File output = new File(getDownloadDir(context), fileName);
        // A file that is already fully downloaded for this URL and name is returned without
        // starting a task.
        if (StatusUtil.isCompleted(mNewestVersion.getDownloadUrl(), getDownloadDir(context), fileName)) {
            listener.onCompleted(output);
        } else {
            // Progress is reported at most once per second, and every callback arrives on the UI
            // thread.
            mDownloadTask = new DownloadTask.Builder(mNewestVersion.getDownloadUrl(), getDownloadDir(context), fileName)
                    .setPassIfAlreadyCompleted(true)
                    .setMinIntervalMillisCallbackProcess(1000)
                    .setAutoCallbackToUIThread(true)
                    .build();
            mDownloadTask.enqueue(new DownloadListener3() {
                @Override
                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                }

                @Override
                protected void started(@NonNull DownloadTask task) {
                    listener.onStart();
                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                    // Fraction from 0 to 1: 5 MB of 20 MB gives 0.25. If totalLength is 0, the
                    // float division yields NaN or Infinity instead of throwing.
                    float progress = (float) currentOffset / totalLength;
                    listener.onProgress(progress);
                }

                @Override
                protected void completed(@NonNull DownloadTask task) {
                    listener.onCompleted(task.getFile());
                }

                // A cancel through stopDownload sends nothing to the listener.
                @Override
                protected void canceled(@NonNull DownloadTask task) {

                }

                @Override
                protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                    listener.onError();
                }

                @Override
                protected void warn(@NonNull DownloadTask task) {

                }
            });
        }
    }

    public void stopDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }

    private String getDownloadDir(Context context) {
        File dir = new File(context.getExternalCacheDir(), "update");
        // Created on demand, and called for each use so the folder exists before OkDownload writes
        // into it.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public interface OnUpdateListener {

        void onLoadFailure();

        void onLatest(List<Version.Plugin> plugins);

        void onNewVersion(Version version);

    }

    public interface OnDownloadListener {

        void onStart();

        void onProgress(float progress);

        void onCompleted(File saved);

        void onError();

    }
}

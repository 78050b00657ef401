/*
 * Uploads saved crash logs and removes the ones the server accepts. start builds a one-shot
 * instance whose startReport lists the crash directory through CrashLogManager. If anything is
 * there, it runs a single background task on the shared AsyncTask thread pool. That task posts
 * each file's text with device and app details, one at a time. It deletes only the files whose
 * upload succeeded, so failed ones stay for the next start.
 */
package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Response;

public final class CrashLogReport {
    private static final String TAG = "CrashLogReport";
    private Context mContext;
    private Executor mExecutor;

    private CrashLogReport(@NonNull Context context) {
        mContext = context;
        mExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * 开始上报
     */
    private void startReport() {
        final File[] logFiles = CrashLogManager.getLogFiles(mContext);
        if (logFiles != null && logFiles.length > 0) {
            final int appId = Configurations.getAppId();
            // Device strings are built once on the calling thread; for example, brand X and model
            // Y give "X(Y)", and release 9 on API 28 gives "9(28)".
            final String model = Build.BRAND + "(" + Build.MODEL + ")";
            final String version = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<File> pendingDeleteFiles = new ArrayList<>();
                    for (File file : logFiles) {
                        Logger.d(TAG, "startReport: 上报崩溃日志  - " + file.getName());
                        String log = FileIOUtils.readFile2String(file);
                        Call<BaseResponse<Void>> call = RetrofitX.service()
                                .crashReport(
                                        log,
                                        model,
                                        version,
                                        appId,
                                        "https://api.sdk-vendor.example/userinfoingame/crash"
                                );
                        try {
                            // A synchronous call, run on the executor thread; on IOException the
                            // file is not queued and stays for a later attempt.
                            Response<BaseResponse<Void>> response = call.execute();
                            if (isSuccess(response)) {
                                Logger.d(TAG, "startReport: 上报崩溃日志成功  - " + file.getName());
                                pendingDeleteFiles.add(file);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only accepted files are deleted, and only after every upload has been
                    // attempted.
                    for (File deleteFile : pendingDeleteFiles) {
                        deleteFile.delete();
                    }
                }
            });
        }
    }

    /**
     * 判断上报结果
     *
     * @param response {@link Response<BaseResponse<Void>>}
     * @return true-上报成功
     */
    private boolean isSuccess(Response<BaseResponse<Void>> response) {
        // Success needs an HTTP 2xx status and a non-null body whose code is 0; for example, HTTP
        // 200 with code 1 returns false and the file is kept.
        boolean success = false;
        if (response.isSuccessful()) {
            BaseResponse<Void> body = response.body();
            if (body != null) {
                if (body.getCode() == 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * 上报崩溃信息到服务器
     *
     * @param context 上下文
     */
    public static void start(@NonNull Context context) {
        CrashLogReport report = new CrashLogReport(context);
        report.startReport();
    }
}

/*
 * Sends an asynchronous login request and reports the result to a LoginCallback2. login adds app
 * and device identifiers to the caller's parameter map and enqueues it through Retrofit.
 * handleLoginResponse turns the HTTP result and server code into onSuccess, onFailure or process
 * termination.
 */
package com.valmelor.sdk.internal.fx;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.PackageUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginScheduler2 {
    private static final String TAG = "LoginScheduler";

    /**
     * Adds its keys directly into the caller's map, so any earlier values under the same keys are
     * overwritten.
     */
    public static void login(Map<String, Object> params, final LoginCallback2 callback) {
        // A null map or a missing context fails at once, on the calling thread, before any request
        // is made.
        if (params == null) {
            Logger.e(TAG, "login: 登录失败，请求参数为空");
            callback.onFailure();
            return;
        }

        final Context context = ContextHolder.getContext();
        if (context == null) {
            Logger.e(TAG, "login: 登录失败，context=null");
            callback.onFailure();
            return;
        }

        params.put("isid", Configurations.getFxAppId());
        // The same IMEI value is sent under both "device" and "imei".
        params.put("device", DeviceUtils.getIMEI(context));
        params.put("imei", DeviceUtils.getIMEI(context));
        params.put("android_id", DeviceUtils.getAndroidId(context));

        // OAID is added only on API 29 (Q) and later. On older devices the key is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            params.put("oaid", DeviceUtils.getOAID());
        }

        // The package name and signature are included only when they are available, and are left
        // out otherwise.
        String packageName = PackageUtils.getApplicationId(context);
        if (packageName != null) {
            params.put("package", packageName);
        }

        String signatureMd5 = PackageUtils.getApplicationSignature(context);
        if (signatureMd5 != null) {
            params.put("md5value", signatureMd5);
        }

        // On Android, Retrofit delivers these callbacks on the main thread. handleLoginResponse
        // depends on that looper for its Handler and Toast.
        RetrofitX.service().fxLogin(params).enqueue(new Callback<BaseResponse<FxUser>>() {
            @Override
            public void onResponse(Call<BaseResponse<FxUser>> call, Response<BaseResponse<FxUser>> response) {
                // Once the call is cancelled, neither callback method is invoked.
                if (!call.isCanceled()) {
                    handleLoginResponse(response, callback);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FxUser>> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * A non-2xx HTTP status, an empty body or a nonzero code other than 1037 each lead to
     * onFailure. Only code 0 leads to onSuccess.
     */
    private static void handleLoginResponse(Response<BaseResponse<FxUser>> response, LoginCallback2 callback) {
        if (!response.isSuccessful()) {
            callback.onFailure();
            return;
        }

        BaseResponse<FxUser> baseResponse = response.body();
        if (baseResponse == null) {
            callback.onFailure();
            return;
        }

        int code = baseResponse.getCode();
        // Code 1037 calls neither callback method. It shows a toast, or logs when there is no
        // context, and then ends the process.
        if (code == 1037){
            Context context = ContextHolder.getContext();
            if (context != null) {
                Toast.makeText(context, "非法渠道", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("KYGameSDK", "当前包非法渠道");
            }
            // The Handler is bound to the current thread's looper, so System.exit(0) runs there
            // 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        } else if (code != 0) {
            callback.onFailure();
        } else {
            FxUser fxUser = baseResponse.getData();
            Logger.d(TAG, "login: 登录成功==>" + fxUser.getUid());
            callback.onSuccess(fxUser);
        }
    }
}

/*
 * Asks the server for the payment status of a third-party platform and reports a simple success or
 * failure to an OnPayStatusListener. Only YYB is mapped to an endpoint, the Tencent pay-status
 * query.
 */
package com.valmelor.sdk.internal.fx;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.internal.http.RequestCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.internal.http.RetrofitX;

import java.util.Map;

import retrofit2.Call;

public class ThirdpartyPayScheduler {

    public static void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> params, final OnPayStatusListener callback) {
        // For any platform other than YYB, including null, call stays null. Nothing is enqueued
        // and the listener is never called.
        Call<BaseResponse<Void>> call = null;
        if (platform == ThirdpartyPlatform.YYB) {
            call = RetrofitX.service().queryTencentPayStatus(params);
        }
        if (call != null) {
            // RequestCallback splits the response into its onSuccess and onFailure hooks. The Void
            // payload is dropped and only the outcome reaches the listener.
            call.enqueue(new RequestCallback<Void>() {
                @Override
                protected void onSuccess(Void aVoid) {
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(ResponseError error) {
                    callback.onFailure();
                }
            });
        }
    }

}

/*
 * Creates a publisher order and reports it to an OrderCallback. Both public overloads build a
 * parameter map from the PayRequest, the logged-in user's id and token, the app id and device
 * identifiers, and then pass it to the private order method. That method enqueues the Retrofit
 * call. handleResponse treats codes 0 and 1 as success, with code 1 also setting paymentWithXk,
 * and reports every other code as a failure.
 */
package com.valmelor.sdk.internal.fx;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderScheduler {

    private static final String TAG = "OrderScheduler";

    /**
     * This is the variant without extras. It always sends "fx_order_for_yyb" = true, which the
     * extras overload does not add.
     */
    public static void order(PayRequest payRequest, final OrderCallback callback) {
        if (payRequest == null) {
            Logger.e(TAG, "order: 支付参数为空");
            callback.orderFailed("支付参数为空");
            return;
        }

        // The user and device keys are added on top of the PayRequest map, replacing any entries
        // it already has with the same names.
        Map<String, Object> params = payRequest.toMap();
        UserInfo user = KYGameSdk.getLoggedUser();
        // Ordering requires a logged-in user. Without one, the callback fails at once and no
        // request is sent.
        if (user == null) {
            Log.e(TAG, "支付失败，未登录");
            callback.orderFailed("支付失败，未登录");
            return;
        }
        params.put("userid", user.getUserId());
        params.put("sessionid", user.getAccessToken());
        params.put("isid", Configurations.getFxAppId());
        params.put("fx_order_for_yyb", true);

        Context context = ContextHolder.getContext();

        params.put("imei", DeviceUtils.getIMEI(context));
        params.put("android_id", DeviceUtils.getAndroidId(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            params.put("oaid", DeviceUtils.getOAID());
        }

        order(params, callback);
    }

    /**
     * Builds the same base parameters as the first overload but leaves out "fx_order_for_yyb". It
     * then merges in the caller's extras.
     */
    public static void order(PayRequest payRequest, Map<String, Object> extras, final OrderCallback callback) {
        if (payRequest == null) {
            Logger.e(TAG, "order: 支付参数为空");
            callback.orderFailed("支付参数为空");
            return;
        }

        Map<String, Object> paramsMap = payRequest.toMap();
        UserInfo user = KYGameSdk.getLoggedUser();
        if (user == null) {
            Logger.e(TAG, "order: UserInfo=null");
            callback.orderFailed("支付失败，未登录");
            return;
        }
        paramsMap.put("userid", user.getUserId());
        paramsMap.put("sessionid", user.getAccessToken());
        paramsMap.put("isid", Configurations.getFxAppId());

        Context context = ContextHolder.getContext();

        paramsMap.put("imei", DeviceUtils.getIMEI(context));
        paramsMap.put("android_id", DeviceUtils.getAndroidId(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paramsMap.put("oaid", DeviceUtils.getOAID());
        }

        // 整合扩展属性到请求体
        if (extras != null) {
            // putAll runs last, so extras override any key set above. For example, extras
            // containing "isid" replace the configured app id.
            paramsMap.putAll(extras);
        }

        order(paramsMap, callback);
    }

    /**
     * Both public overloads go through this method, so the request and response handling live in
     * one place. A cancelled call reports nothing.
     */
    private static void order(@NonNull Map<String, Object> params, @NonNull final OrderCallback callback) {
        RetrofitX.service().fxOrder(params).enqueue(new Callback<BaseResponse<FxOrder>>() {
            @Override
            public void onResponse(Call<BaseResponse<FxOrder>> call, Response<BaseResponse<FxOrder>> response) {
                if (!call.isCanceled()) {
                    handleResponse(response, callback);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FxOrder>> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    callback.orderFailed("网络连接失败");
                }
            }
        });
    }

    /**
     * HTTP errors and network failures both report "网络连接失败". An empty body reports a server error.
     * Any other nonzero code passes on the server's own error message.
     */
    private static void handleResponse(Response<BaseResponse<FxOrder>> response, @NonNull final OrderCallback callback) {
        if (!response.isSuccessful()) {
            callback.orderFailed("网络连接失败");
            return;
        }

        BaseResponse<FxOrder> baseResponse = response.body();
        if (baseResponse == null) {
            callback.orderFailed("服务器返回错误");
            return;
        }

        int code = baseResponse.getCode();
        // The data is read before the code is checked. It is only used in the success branches.
        FxOrder fxOrder = baseResponse.getData();
        if (code == 0) {
            Logger.d(TAG, "order: 发行下单成功==>" + fxOrder.getOrderId());
            callback.orderSucceed(fxOrder);
        } else if (code == 1) {
            Logger.d(TAG, "order: 发行下单成功==>" + fxOrder.getOrderId());
            fxOrder.setPaymentWithXk(true);
            callback.orderSucceed(fxOrder);
        } else {
            callback.orderFailed(baseResponse.getErrorMsg());
        }
    }
}

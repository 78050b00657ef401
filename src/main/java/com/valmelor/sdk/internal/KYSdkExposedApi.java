/*
 * Narrow interface with the five calls a delegate needs for login and ordering. A delegate that
 * depends on it rather than on KYInnerApi can be handed another implementation. DEFAULT looks up
 * the KYInnerApi instance anew on each call rather than caching it.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OrderCallback;

import java.util.Map;

/**
 * 委托用到的登录、下单与结果上报接口；{@link #DEFAULT} 转给 {@link KYInnerApi}。
 */
public interface KYSdkExposedApi {

    /**
     * 默认实现，每次调用都经 {@link KYInnerApi#getInstance()}。
     */
    KYSdkExposedApi DEFAULT = new KYSdkExposedApi() {
        @Override
        public void fxLogin(Map<String, Object> params, LoginCallback2 callback) {
            KYInnerApi.getInstance().fxLogin(params, callback);
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            KYInnerApi.getInstance().onLoginSuccess(userInfo);
        }

        @Override
        public void onLoginFailure() {
            KYInnerApi.getInstance().onLoginFailure();
        }

        // Only the overload with extras is exposed here.
        @Override
        public void fxOrder(PayRequest payRequest, Map<String, Object> extras, OrderCallback callback) {
            KYInnerApi.getInstance().fxOrder(payRequest, extras, callback);
        }

        @Override
        public void onPayFailure(int errorCode, String errorMessage) {
            KYInnerApi.getInstance().onPayFailure(errorCode, errorMessage);
        }
    };

    /**
     * In the manager, fxLogin only schedules the request; recording the outcome is a separate call
     * to onLoginSuccess or onLoginFailure.
     */
    void fxLogin(Map<String, Object> params, LoginCallback2 callback);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure();

    void fxOrder(PayRequest payRequest, Map<String, Object> extras, OrderCallback callback);

    void onPayFailure(int errorCode, String errorMessage);
}

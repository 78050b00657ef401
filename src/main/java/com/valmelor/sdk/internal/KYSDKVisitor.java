/*
 * Contract exposing the core's context, ids, login, ordering, result reporting, floater and
 * account operations to code outside the core. Several pairs are aliases that must give the same
 * result: appContext and getContext, appId and getAppId, appKey and getAppKey, getGameActivity and
 * getActivity, newRegister and onNewRegister. The reporting methods mirror KYGameSdkManager's
 * methods of the same names.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.stats.PaymentChannel;

import java.util.Map;

/**
 * SDK 内部能力的访问接口，由 {@link com.valmelor.sdk.KYInnerApi} 实现，供插件和委托使用。
 */
@Keep
public interface KYSDKVisitor {

    /**
     * 同 {@link #getContext()}。
     */
    Context appContext();

    /**
     * 同 {@link #getAppId()}。
     */
    int appId();

    /**
     * 同 {@link #getAppKey()}。
     */
    String appKey();

    /**
     * 同 {@link #getActivity()}。
     */
    @Nullable
    Activity getGameActivity();

    /**
     * 上报新用户注册。
     */
    void newRegister();

    /**
     * 应用 Context。
     */
    Context getContext();

    /**
     * 游戏主 Activity，未创建或已销毁时为 null。
     */
    @Nullable
    Activity getActivity();

    int getAppId();

    String getAppKey();

    /**
     * The Fx id and key are a second pair, separate from getAppId and getAppKey; the manager's
     * login sends the Fx id as isid.
     */
    int getFxAppId();

    String getFxAppKey();

    /**
     * SDK 账号登录（user/login）。
     */
    void login(Map<String, Object> params, LoginCallback callback);

    /**
     * 发行登录（fx/login）。
     */
    void fxLogin(Map<String, Object> params, LoginCallback2 callback);

    /**
     * 发行下单（fx/order）。
     */
    void fxOrder(PayRequest payRequest, OrderCallback callback);

    /**
     * 发行下单（fx/order），extras 最后并入请求参数。
     */
    void fxOrder(PayRequest payRequest, Map<String, Object> extras, OrderCallback callback);

    /**
     * 查询第三方支付状态。
     */
    void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> params, OnPayStatusListener callback);

    /**
     * 同 {@link #newRegister()}。
     */
    void onNewRegister();

    /**
     * In KYGameSdkManager the same-named method stores the user, records statistics and then
     * notifies the game.
     */
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure();

    /**
     * In the manager, errorCode and errorMessage reach the game's onPayFailure unchanged.
     */
    void onPayFailure(int errorCode, String errorMessage);

    /**
     * Short form: register timestamp 0 and the default payment channel.
     */
    void onPaySuccess(int amount);

    void onPaySuccess(int amount, int registerTimestamp, PaymentChannel channel);

    /**
     * 注册悬浮窗实现。
     */
    void registerFloaterImpl(KYFloater floater);

    void updateFloater();

    void floaterToggle();

    /**
     * 退出当前账号并通知游戏。
     */
    void logout();

    /**
     * 清除当前账号并重新打开登录。
     */
    void restartLogin();

    /**
     * 用户确认退出游戏。
     */
    void onExitGame();
}

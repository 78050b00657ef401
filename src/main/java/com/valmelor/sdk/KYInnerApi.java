/*
 * Exposes the SDK manager to internal modules through the KYSDKVisitor interface. An eagerly
 * created singleton forwards every call to KYGameSdkManager.getInstance(). Some methods are two
 * names for the same thing: appContext, appId, appKey and getGameActivity call getContext,
 * getAppId, getAppKey and getActivity, which in turn call the manager. The on-prefixed methods
 * push login, payment, registration and exit events into the manager, while login, fxLogin,
 * fxOrder and queryThirdpartyPayStatus start requests whose results come back through the supplied
 * callbacks.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.KYGameSdkManager;
import com.valmelor.sdk.internal.KYSDKVisitor;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.stats.PaymentChannel;

import java.util.Map;

@Keep
@Unmodifiable
public final class KYInnerApi implements KYSDKVisitor {
    
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static KYInnerApi sInstance = new KYInnerApi();
    
    @Unmodifiable
    public static KYInnerApi getInstance() {
        return sInstance;
    }
    
    private KYInnerApi() {
    }
    
    @Override
    public Context appContext() {
        // Goes through getContext rather than the manager directly, keeping both names bound to
        // one path.
        return getContext();
    }
    
    @Override
    public int appId() {
        return getAppId();
    }
    
    @Override
    public String appKey() {
        return getAppKey();
    }
    
    @Nullable
    @Override
    public Activity getGameActivity() {
        // Can be null, as annotated, when the manager has no current activity.
        return getActivity();
    }
    
    @Override
    public void newRegister() {
        getImpl().newRegister();
    }
    
    @Override
    public Context getContext() {
        return getImpl().getContext();
    }
    
    @Nullable
    @Override
    public Activity getActivity() {
        return getImpl().getActivity();
    }
    
    @Override
    public int getAppId() {
        return getImpl().getAppId();
    }
    
    @Override
    public String getAppKey() {
        return getImpl().getAppKey();
    }
    
    @Override
    public int getFxAppId() {
        return getImpl().getFxAppId();
    }
    
    @Override
    public String getFxAppKey() {
        return getImpl().getFxAppKey();
    }
    
    @Override
    public void login(Map<String, Object> params, LoginCallback callback) {
        getImpl().login(params, callback);
    }
    
    @Override
    public void fxLogin(Map<String, Object> params, LoginCallback2 callback) {
        getImpl().fxLogin(params, callback);
    }
    
    @Override
    public void fxOrder(PayRequest payRequest, OrderCallback callback) {
        getImpl().fxOrder(payRequest, callback);
    }
    
    @Override
    public void fxOrder(PayRequest payRequest, Map<String, Object> extras, OrderCallback callback) {
        // Same as the two-argument fxOrder, plus an extras map passed through unchanged to the
        // manager.
        getImpl().fxOrder(payRequest, extras, callback);
    }
    
    @Override
    public void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> params, OnPayStatusListener callback) {
        getImpl().queryThirdpartyPayStatus(platform, params, callback);
    }
    
    /**
     * Distinct from newRegister above: each maps to its own manager method and they are not
     * interchangeable.
     */
    @Override
    public void onNewRegister() {
        getImpl().onNewRegister();
    }
    
    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        getImpl().onLoginSuccess(userInfo);
    }
    
    @Override
    public void onLoginFailure() {
        getImpl().onLoginFailure();
    }
    
    @Override
    public void onPayFailure(int errorCode, String errorMessage) {
        getImpl().onPayFailure(errorCode, errorMessage);
    }
    
    @Override
    public void onPaySuccess(int amount) {
        getImpl().onPaySuccess(amount);
    }
    
    @Override
    public void onPaySuccess(int amount, int registerTimestamp, PaymentChannel channel) {
        // The richer overload carries the registration timestamp and payment channel alongside the
        // int amount; the one-argument form forwards only the amount.
        getImpl().onPaySuccess(amount, registerTimestamp, channel);
    }
    
    @Override
    public void registerFloaterImpl(KYFloater floater) {
        getImpl().registerFloaterImpl(floater);
    }
    
    @Override
    public void updateFloater() {
        getImpl().updateFloater();
    }
    
    @Override
    public void floaterToggle() {
        getImpl().floaterToggle();
    }
    
    @Override
    public void logout() {
        // Calls the manager's logout, not cpCalledLogout, which is the method behind the
        // game-facing KYGameSdk.logout.
        getImpl().logout();
    }
    
    @Override
    public void restartLogin() {
        getImpl().restartLogin();
    }
    
    @Override
    public void onExitGame() {
        getImpl().onExitGame();
    }
    
    /**
     * Looked up on each call, matching the facade in KYGameSdk.
     */
    private static KYGameSdkManager getImpl() {
        return KYGameSdkManager.getInstance();
    }
}

/*
 * Process-wide singleton at the center of the SDK. attachBaseContext must run first, since it
 * creates the delegate. initialize then swaps in the application context and starts crash
 * handling, lifecycle observing, OAID and statistics. The game activity forwards its lifecycle
 * callbacks here. They go to the delegate, and create, resume, pause and destroy also go to
 * statistics and the floater. Login, pay, role report and exit requests go to the delegate.
 * Results come back through onLoginSuccess, onPaySuccess and similar methods. These update the
 * stored user, record statistics and dispatch events to the game through SdkEventDispatcher.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.crash.CrashHandler;
import com.valmelor.sdk.internal.crash.CrashLogReport;
import com.valmelor.sdk.internal.floater.FloaterManager;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.LoginScheduler2;
import com.valmelor.sdk.internal.fx.OnPayStatusListener;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.fx.OrderScheduler;
import com.valmelor.sdk.internal.fx.ThirdpartyPayScheduler;
import com.valmelor.sdk.internal.fx.ThirdpartyPlatform;
import com.valmelor.sdk.internal.http.RequestCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.stats.EventStatsManager;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.OaidInitializer;

import java.util.Map;

/**
 * SDK 核心：保存 Context、游戏 Activity 与登录用户，把生命周期和登录、支付、上报、退出转给
 * {@link KYGameSdkDelegate}，并驱动统计、悬浮窗与事件分发。
 */
public final class KYGameSdkManager {

    /**
     * Created eagerly at class initialization, so getInstance needs no locking and never returns
     * null.
     */
    private static final KYGameSdkManager sInstance = new KYGameSdkManager();

    private final FloaterManager mFloaterManager = new FloaterManager();

    /**
     * Null until attachBaseContext; the lifecycle, login, pay, report, exit and logout methods all
     * dereference it.
     */
    private KYGameSdkDelegate mDelegate;
    /**
     * Holds the base context after attachBaseContext, then the application context after
     * initialize.
     */
    private Context mContext;
    /**
     * Set by onCreate and cleared by onDestroy; onResume and onPause pass whatever it holds to
     * statistics.
     */
    private Activity mActivity;
    private Class<?> mGameActClass;
    /**
     * Non-null exactly while a user is logged in: set by onLoginSuccess, cleared by logout and
     * restartLogin.
     */
    private UserInfo mLoggedUser;

    public static KYGameSdkManager getInstance() {
        return sInstance;
    }

    private KYGameSdkManager() {
    }

    /**
     * 保存 base context（让 ContextHolder 尽早可用），创建委托。
     */
    public void attachBaseContext(Context base) {
        mContext = base;
        // initialize calls mDelegate without a null check, so calling it before this method
        // throws.
        mDelegate = KYGameSdkDelegateFactory.newInstance().create();
        mDelegate.onAttachBaseContext(base);
    }

    /**
     * 改存应用 Context，记下游戏 Activity 类，启动崩溃处理、前后台监听、OAID 与统计。
     */
    public void initialize(Context context, Class<?> gameActClass) {
        Context appContext = context.getApplicationContext();
        // The application context outlives any activity, which is why launchMainActivity must add
        // FLAG_ACTIVITY_NEW_TASK.
        mContext = appContext;
        mGameActClass = gameActClass;

        CrashHandler.install(appContext);
        CrashLogReport.start(appContext);
        AppLifecycleObserver.getInstance().initialize(appContext);
        OaidInitializer.initMdidSdk(appContext);
        EventStatsManager.getInstance().onApplicationCreate(appContext);

        // Runs last, so the delegate's application setup happens after crash handling, lifecycle
        // observing, OAID and statistics have started.
        mDelegate.onApplicationCreate(appContext);
    }

    public void onCreate(Activity activity) {
        // Stored before the delegate runs, so getActivity already returns this activity inside the
        // delegate's onCreate.
        mActivity = activity;
        mDelegate.onCreate(activity);
        EventStatsManager.getInstance().onMainActivityCreate(activity);
        mFloaterManager.show(activity);
    }

    public void onNewIntent(Intent intent) {
        mDelegate.onNewIntent(intent);
    }

    public void onResume() {
        mDelegate.onResume();
        EventStatsManager.getInstance().onGameResume(mActivity);
        mFloaterManager.onResume();
    }

    public void onPause() {
        mDelegate.onPause();
        EventStatsManager.getInstance().onGamePause(mActivity);
        mFloaterManager.onPause();
    }

    public void onRestart() {
        mDelegate.onRestart();
    }

    public void onStop() {
        mDelegate.onStop();
    }

    /**
     * 移除悬浮窗并清除保存的游戏 Activity。
     */
    public void onDestroy() {
        // The activity field is cleared last, so the delegate still sees it during its own
        // onDestroy.
        mDelegate.onDestroy();
        mFloaterManager.removed();
        mActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void launchLogin() {
        mDelegate.launchLogin();
    }

    /**
     * 游戏菜单中的注销：先通知委托，再走 {@link #logout()}。
     */
    public void cpCalledLogout() {
        // The delegate is told first. logout then clears the user, calls the delegate again
        // through onLogout and notifies the game through dispatchLogout.
        mDelegate.cpCalledLogout();
        logout();
    }

    public void launchPay(PayRequest payRequest) {
        mDelegate.launchPay(payRequest);
    }

    public void reportRoleInfo(RoleInfo roleInfo) {
        mDelegate.reportRoleInfo(roleInfo);
    }

    public void handleExitGame() {
        mDelegate.handleExitGame();
    }

    public UserInfo getLoggedUser() {
        return mLoggedUser;
    }

    public boolean isLogged() {
        return mLoggedUser != null;
    }

    /**
     * attachBaseContext 之前为 null。
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 游戏 Activity，onCreate 之前或 onDestroy 之后为 null。
     */
    public Activity getActivity() {
        return mActivity;
    }

    public int getAppId() {
        return Configurations.getAppId();
    }

    public String getAppKey() {
        return Configurations.getAppKey();
    }

    public int getFxAppId() {
        return Configurations.getFxAppId();
    }

    public String getFxAppKey() {
        return Configurations.getFxAppKey();
    }

    /**
     * 新用户注册，上报统计。
     */
    public void newRegister() {
        // Statistics only; no game event fires and the delegate is not told.
        EventStatsManager.getInstance().onRegister();
    }

    /**
     * 同 {@link #newRegister()}。
     */
    public void onNewRegister() {
        // Same effect as newRegister; KYSDKVisitor declares both names.
        newRegister();
    }

    /**
     * SDK 账号登录（user/login），params 中加入 isid。
     */
    public void login(Map<String, Object> params, final LoginCallback callback) {
        // Modifies the caller's map, overwriting any existing isid with the Fx app id; an
        // unmodifiable map makes put throw.
        params.put("isid", Configurations.getFxAppId());
        // Asynchronous. The ResponseError detail is dropped, so callers learn only that it failed.
        // On success nothing is stored or dispatched; the caller must call onLoginSuccess itself.
        RetrofitX.service().login(params).enqueue(new RequestCallback<UserInfo>() {
            @Override
            protected void onSuccess(UserInfo data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(ResponseError error) {
                callback.onFailure();
            }
        });
    }

    public void fxLogin(Map<String, Object> params, LoginCallback2 callback) {
        // fxLogin, fxOrder and queryThirdpartyPayStatus go straight to their schedulers, bypassing
        // the delegate.
        LoginScheduler2.login(params, callback);
    }

    public void fxOrder(PayRequest payRequest, OrderCallback callback) {
        OrderScheduler.order(payRequest, callback);
    }

    public void fxOrder(PayRequest payRequest, Map<String, Object> extras, OrderCallback callback) {
        OrderScheduler.order(payRequest, extras, callback);
    }

    public void queryThirdpartyPayStatus(ThirdpartyPlatform platform, Map<String, Object> params,
                                         OnPayStatusListener callback) {
        ThirdpartyPayScheduler.queryThirdpartyPayStatus(platform, params, callback);
    }

    /**
     * 保存登录用户，上报统计并通知游戏。
     */
    public void onLoginSuccess(UserInfo userInfo) {
        // Stored before dispatching, so isLogged and getLoggedUser already reflect the user inside
        // the game's onLoginSuccess, even when that callback is posted.
        mLoggedUser = userInfo;
        EventStatsManager.getInstance().onLogged();
        SdkEventDispatcher.dispatchLoginSuccess(userInfo);
    }

    /**
     * A failed login leaves any previously stored user in place.
     */
    public void onLoginFailure() {
        SdkEventDispatcher.dispatchLoginFailed();
    }

    public void onPayFailure(int errorCode, String errorMessage) {
        SdkEventDispatcher.dispatchPayFailed(errorCode, errorMessage);
    }

    /**
     * 只有金额的支付成功，渠道为 {@link PaymentChannel#DEFAULT}。
     */
    public void onPaySuccess(int amount) {
        // Passes a register timestamp of 0.
        onPaySuccess(amount, 0, PaymentChannel.DEFAULT);
    }

    /**
     * 支付成功：上报统计并通知游戏。
     */
    public void onPaySuccess(int amount, int registerTimestamp, PaymentChannel channel) {
        // Statistics get the amount, but the game's onPaySuccess receives no amount.
        EventStatsManager.getInstance().onPayed(amount, registerTimestamp, channel);
        SdkEventDispatcher.dispatchPaySuccess();
    }

    public void registerFloaterImpl(KYFloater floater) {
        mFloaterManager.setFloater(floater);
    }

    public void updateFloater() {
        mFloaterManager.update();
    }

    public void floaterToggle() {
        mFloaterManager.toggle();
    }

    /**
     * 清除登录用户，通知委托和游戏（游戏随后重新登录）。
     */
    public void logout() {
        // Cleared first, so the delegate and the game see isLogged() as false while handling the
        // logout.
        mLoggedUser = null;
        mDelegate.onLogout();
        SdkEventDispatcher.dispatchLogout();
    }

    /**
     * 清除登录用户并重新打开登录。
     */
    public void restartLogin() {
        // Unlike logout, neither the delegate's onLogout nor a game event fires; only the login is
        // relaunched.
        mLoggedUser = null;
        launchLogin();
    }

    /**
     * 用户确认退出：上报统计并通知游戏。
     */
    public void onExitGame() {
        // Only statistics and the game event; the manager neither finishes activities nor ends the
        // process.
        EventStatsManager.getInstance().onExit();
        SdkEventDispatcher.dispatchExitGame();
    }

    /**
     * 从应用 Context 以新任务启动 initialize 传入的游戏 Activity。
     */
    public void launchMainActivity() {
        // Needs initialize to have set mGameActClass. NEW_TASK is required because mContext is not
        // an activity context.
        Intent intent = new Intent(mContext, mGameActClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

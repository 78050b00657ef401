/*
 * Static front door of the KYSDK that the game calls. Each method checks its inputs, and user
 * actions also check the calling thread. The work is then handed to the KYGameSdkManager singleton
 * through getImpl. Lifecycle methods mirror the Activity callbacks of the same names, and
 * deprecated overloads route to their replacements. Results come back asynchronously through the
 * KYSDKEventReceiver registered with registerSDKEventReceiver. The two deprecated report methods
 * do nothing.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.KYGameSdkManager;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.Utils;

/**
 * 调用入口
 */
@Keep
@Unmodifiable
public final class KYGameSdk {
    
    /**
     * Log tag used only for the error logged when a null receiver is registered.
     */
    private static final String TAG = "KYGameSdk";
    
    /**
     * log 打印控制
     */
    public static void setLogEnabled(boolean enable) {
        Logger.setEnabled(enable);
    }
    
    /**
     * 对应 {@link Application#attachBaseContext(Context)}
     */
    public static void attachBaseContext(Context base) {
        // Fails fast with a named NullPointerException before anything reaches the manager.
        if (base == null) throw new NullPointerException("base is null.");
        getImpl().attachBaseContext(base);
    }
    
    /**
     * @see #initialize(Context, Class)
     */
    @Deprecated
    public static void init(Context context, Class<?> gameActClass) {
        // Forwards to initialize, so the Application and null checks there still apply.
        initialize(context, gameActClass);
    }
    
    /**
     * @see #initialize(Context, Class)
     */
    @Deprecated
    public static void init(Application context, Class<?> gameActClass) {
        initialize(context, gameActClass);
    }
    
    /**
     * 执行初始化，context 必须为 {@link Application}
     */
    public static void initialize(final Context context, final Class<?> gameActClass) {
        if (context == null) throw new NullPointerException("context is null.");
        if (gameActClass == null) throw new NullPointerException("gameActClass is null.");
        // The null check above must stay first: a null context would also fail instanceof, and
        // without it the caller would get a misleading IllegalStateException instead of a
        // NullPointerException.
        if (!(context instanceof Application)) throw new IllegalStateException("context must be application");
        getImpl().initialize(context, gameActClass);
    }
    
    /**
     * 注册SDK事件监听，传参为空时只打印错误日志
     */
    public static void registerSDKEventReceiver(@Nullable KYSDKEventReceiver receiver) {
        // A null receiver is not rejected; it is logged and still passed on to the dispatcher.
        if (receiver == null) {
            Log.e(TAG, "receiver is null.");
        }
        SdkEventDispatcher.registerSDKEventReceiver(receiver);
    }
    
    /**
     * @see #onCreate(Activity)
     */
    @Deprecated
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is dropped; only the activity is forwarded.
        onCreate(activity);
    }
    
    /**
     * 调用对应 {@link Activity#onCreate(Bundle)}
     */
    public static void onCreate(Activity activity) {
        // Only onCreate checks its argument among the lifecycle methods; onNewIntent and the
        // others forward whatever they get.
        if (activity == null) throw new NullPointerException("activity is null.");
        getImpl().onCreate(activity);
    }
    
    /**
     * 调用对应 {@link Activity#onNewIntent(Intent)}
     */
    public static void onNewIntent(Intent intent) {
        getImpl().onNewIntent(intent);
    }
    
    /**
     * 调用对应 {@link Activity#onResume()}
     */
    public static void onResume() {
        getImpl().onResume();
    }
    
    /**
     * 调用对应 {@link Activity#onPause()}
     */
    public static void onPause() {
        getImpl().onPause();
    }
    
    /**
     * @see #onRestart()
     */
    @Deprecated
    public static void onReStart() {
        onRestart();
    }
    
    /**
     * 调用对应 {@link Activity#onRestart()}
     */
    public static void onRestart() {
        getImpl().onRestart();
    }
    
    /**
     * 调用对应 {@link Activity#onStop()}
     */
    public static void onStop() {
        getImpl().onStop();
    }
    
    /**
     * 调用对应 {@link Activity#onDestroy()}
     */
    public static void onDestroy() {
        getImpl().onDestroy();
    }
    
    /**
     * 调用对应 {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        getImpl().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 调用对应 {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * @see #handleExitGame()
     */
    @Deprecated
    public static void onExit() {
        // The main-thread check here repeats the one in handleExitGame, so a background call fails
        // before delegating either way.
        assertMainThread("onExit");
        handleExitGame();
    }
    
    /**
     * 处理退出游戏
     */
    public static void handleExitGame() {
        assertMainThread("handleExitGame");
        getImpl().handleExitGame();
    }
    
    /**
     * 启动登录流程
     */
    public static void login() {
        assertMainThread("login");
        getImpl().launchLogin();
    }
    
    /**
     * 游戏中触发注销登录当前用户
     */
    public static void logout() {
        assertMainThread("logout");
        getImpl().cpCalledLogout();
    }
    
    /**
     * 支付
     */
    public static void pay(PayRequest payRequest) {
        assertMainThread("pay");
        // The thread check runs before the null check, so a null request sent from a worker thread
        // raises IllegalStateException rather than NullPointerException.
        if (payRequest == null) throw new NullPointerException("payRequest is null.");
        getImpl().launchPay(payRequest);
    }
    
    /**
     * 上报游戏角色信息
     *
     * @param roleInfo 角色信息数据对象
     */
    public static void reportRoleInfo(RoleInfo roleInfo) {
        assertMainThread("reportRoleInfo");
        if (roleInfo == null) throw new NullPointerException("roleInfo is null.");
        getImpl().reportRoleInfo(roleInfo);
    }
    
    /**
     * 上报游戏角色创建<br><br>
     * 本函数已取消实际使用，只是向前兼容
     *
     * @param roleInfo 角色基础信息
     * @see #reportRoleInfo(RoleInfo)
     */
    @Deprecated
    public static void reportCreatedRole(RoleInfo roleInfo) {
    }
    
    /**
     * 上报进入游戏服务器<br><br>
     * 本函数已取消实际使用，只是向前兼容
     *
     * @param serviceId 服务器id
     */
    @Deprecated
    public static void reportEnterGame(String serviceId) {
    }
    
    /**
     * 获取用户登录信息
     *
     * @see #getLoggedUser()
     */
    @Deprecated
    @Nullable
    public static UserInfo loggedUser() {
        // Same result as getLoggedUser; nullable, so callers must handle the case where no user is
        // available.
        return getImpl().getLoggedUser();
    }
    
    /**
     * 获取用户登录信息
     */
    @Nullable
    public static UserInfo getLoggedUser() {
        return getImpl().getLoggedUser();
    }
    
    /**
     * 获取登录状态
     */
    public static boolean isLogged() {
        return getImpl().isLogged();
    }
    
    /**
     * Fetched on every call rather than cached, so each facade method uses whatever instance the
     * manager's getInstance returns at that moment.
     */
    private static KYGameSdkManager getImpl() {
        return KYGameSdkManager.getInstance();
    }
    
    /**
     * Throws IllegalStateException with the calling method's name in the message whenever Utils
     * reports a non-main thread.
     */
    private static void assertMainThread(String methodName) {
        if (!Utils.isMainThread()) {
            throw new IllegalStateException("方法 " + methodName + "不能在子线程中调用！");
        }
    }
    
    /**
     * Private constructor: the class is used only through its static methods.
     */
    private KYGameSdk() {
    }
}

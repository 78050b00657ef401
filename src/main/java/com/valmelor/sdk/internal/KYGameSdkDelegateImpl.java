/*
 * Default delegate whose lifecycle hooks do nothing. Login, payment and exit each pass a
 * PluginChecker test and then start a plugin Activity by class name. Failure, or for exit the exit
 * event itself, goes through SdkEventDispatcher when there is no context, the plugin is missing or
 * startActivity throws. reportRoleInfo posts the logged-in user's role data through RetrofitX.
 * Protected helpers route Fx login and ordering through getExposedApi, so a subclass can swap the
 * API and turn Fx results into UserInfo or FxOrder callbacks.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.fx.FxOrder;
import com.valmelor.sdk.internal.fx.FxUser;
import com.valmelor.sdk.internal.fx.LoginCallback2;
import com.valmelor.sdk.internal.fx.OrderCallback;
import com.valmelor.sdk.internal.http.RequestCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.internal.pay.PayErrorCodes;
import com.valmelor.sdk.util.Function1;
import com.valmelor.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 委托类。
 */
@SuppressWarnings("ALL")
@Keep
public class KYGameSdkDelegateImpl implements KYGameSdkDelegate {

    /**
     * Used only as the log tag for Logger calls in this class.
     */
    private static final String TAG = "KYGameSdk";

    // 登录管理中心
    private static final String LOGIN_CLASS_NAME =
            "com.valmelor.sdk.plugin.login.LoginActivity";
    // 支付管理中心
    private static final String PAY_CLASS_NAME =
            "com.valmelor.sdk.plugin.pay.PayActivity";

    /**
     * Exit screen class, started only after PluginChecker.checkCenterPlugin passes.
     */
    private static final String EXIT_CLASS_NAME =
            "com.valmelor.sdk.plugin.exit.ExitHandleAct";

    public static KYGameSdkDelegateImpl newInstance() {
        return new KYGameSdkDelegateImpl();
    }

    /**
     * These hooks are no-ops here; the class is public and non-final, with protected helpers, so
     * subclasses can override what they need.
     */
    @Override
    public void onAttachBaseContext(Context base) {
        // empty implement
    }

    @Override
    public void onApplicationCreate(Context context) {
        // empty
    }

    @Override
    public void onCreate(Activity activity) {
        // empty
    }

    @Override
    public void onNewIntent(Intent intent) {
        // empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // empty
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // empty
    }

    @Override
    public void onRestart() {
        // empty
    }

    @Override
    public void onResume() {
        // empty
    }

    @Override
    public void onPause() {
        // empty
    }

    @Override
    public void onStop() {
        // empty
    }

    @Override
    public void onDestroy() {
        // empty
    }

    @Override
    public void launchLogin() {
        Logger.d(TAG, "请求登录");
        Context context = ContextHolder.getContext();
        // Without a context, the failure is reported at once so the caller still gets an answer.
        if (context == null) {
            SdkEventDispatcher.dispatchLoginFailed();
        } else {
            if (!PluginChecker.checkLoginPlugin(context)) {
                Logger.e(TAG, "login: login插件未加载");
                SdkEventDispatcher.dispatchLoginFailed();
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(context, LOGIN_CLASS_NAME);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context from ContextHolder need not
                // be an Activity, and Android refuses to start an activity from a non-Activity
                // context without this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any start failure, such as the class not being declared, is turned into a
                // login-failed event.
                e.printStackTrace();
                SdkEventDispatcher.dispatchLoginFailed();
            }
        }
    }

    @Override
    public void launchPay(PayRequest request) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            // Every failure in this method reports PayErrorCodes.UNKNOWN.
            SdkEventDispatcher.dispatchPayFailed(PayErrorCodes.UNKNOWN, "context=null");
        } else {
            if (!PluginChecker.checkPayPlugin(context)) {
                SdkEventDispatcher.dispatchPayFailed(PayErrorCodes.UNKNOWN, "支付插件未加载");
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(context, PAY_CLASS_NAME);
                // API 28 and above receive the request as a JSON string under PAY_REQUEST_JSON;
                // older versions receive the object itself under PAY_REQUEST. The pay Activity
                // must read the key that matches the running version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.putExtra("PAY_REQUEST_JSON", PayRequest.toJson(request));
                } else {
                    intent.putExtra("PAY_REQUEST", request);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // The plugin-not-loaded message is reused for any exception from building or
                // starting the intent.
                SdkEventDispatcher.dispatchPayFailed(PayErrorCodes.UNKNOWN, "支付插件未加载");
            }
        }
    }

    @Override
    @CallSuper
    public void reportRoleInfo(RoleInfo roleInfo) {
        UserInfo user = KYGameSdk.getLoggedUser();
        // With no logged-in user, nothing is sent and no event is raised.
        if (user != null) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("issue_uid", user.getUserId());
            parameters.put("isid", Configurations.getFxAppId());
            // These entries are added last, so role keys named issue_uid or isid overwrite the two
            // values above. roleInfo must be non-null whenever a user is logged in.
            parameters.putAll(roleInfo.toMap());
            // Sent asynchronously. Both outcomes are only logged, and nothing reports back to the
            // caller.
            RetrofitX.service().reportRoleInfo(parameters).enqueue(new RequestCallback<Void>() {

                @Override
                protected void onSuccess(Void data) {
                    Logger.d(TAG, "上报游戏角色成功");
                }

                @Override
                protected void onFailure(ResponseError error) {
                    Logger.d(TAG, "上报游戏角色失败");
                }

            });
        }
    }

    @Override
    public void cpCalledLogout() {
        // empty
    }

    @Override
    public void onLogout() {
        // empty
    }

    @Override
    public void handleExitGame() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            SdkEventDispatcher.dispatchExitGame();
        } else {
            // When the center plugin check fails, no exit screen is shown and the exit is
            // dispatched directly.
            if (!PluginChecker.checkCenterPlugin(context)) {
                SdkEventDispatcher.dispatchExitGame();
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(context, EXIT_CLASS_NAME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed start still dispatches the exit, so the game is told to exit in every
                // failure case.
                SdkEventDispatcher.dispatchExitGame();
            }
        }
    }

    /**
     * 获取暴露的 API 实现。
     */
    @NonNull
    protected KYSdkExposedApi getExposedApi() {
        // Subclasses override this to supply another API. callFxLogin and callFxOrder call it
        // again for each request and each callback, so an override should keep returning the same
        // object.
        return KYSdkExposedApi.DEFAULT;
    }

    protected void callFxLogin(@NonNull Map<String, Object> parameters) {
        // On success, FxUser fields are mapped into a new UserInfo (uid to userId, session id to
        // accessToken, username to username) and passed to onLoginSuccess. Failure carries no
        // detail.
        getExposedApi().fxLogin(parameters, new LoginCallback2() {
            @Override
            public void onSuccess(FxUser user) {
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserId(user.getUid());
                userInfo.setAccessToken(user.getSessionId());
                userInfo.setUsername(user.getUsername());
                getExposedApi().onLoginSuccess(userInfo);
            }

            @Override
            public void onFailure() {
                getExposedApi().onLoginFailure();
            }
        });
    }

    protected void callFxOrder(@NonNull PayRequest request,
                               @Nullable Map<String, Object> extraParameters,
                               final Function1<FxOrder> callback) {
        // callback gets the order only on success. On failure it is never called, and
        // PayErrorCodes.SERVICE is reported with a fixed message, dropping errorMessage.
        getExposedApi().fxOrder(request, extraParameters, new OrderCallback() {
            @Override
            public void orderSucceed(FxOrder order) {
                // callback must be non-null, since it is invoked without a check.
                callback.apply(order);
            }

            @Override
            public void orderFailed(String errorMessage) {
                getExposedApi().onPayFailure(PayErrorCodes.SERVICE, "支付失败");
            }
        });
    }

}

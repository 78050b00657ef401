/*
 * Delegate contract with a nested Factory. It has hooks for attaching the base context,
 * application start and Activity lifecycle events, plus SDK operations for login, payment, role
 * reporting, exit and logout. KYGameSdkDelegateFactory supplies an instance: either a class named
 * in metadata or KYGameSdkDelegateImpl, whose lifecycle hooks are empty.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;

/**
 * SDK 委托接口。
 */
@Keep
public interface KYGameSdkDelegate {

    /**
     * 委托工厂。
     */
    @Keep
    interface Factory {
        KYGameSdkDelegate create();
    }

    void onAttachBaseContext(Context base);

    /**
     * 应用程序启动
     */
    void onApplicationCreate(Context context);

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLogout();

    void launchLogin();

    void launchPay(PayRequest request);

    void reportRoleInfo(RoleInfo roleInfo);

    // 退出游戏
    void handleExitGame();

    void cpCalledLogout();

}

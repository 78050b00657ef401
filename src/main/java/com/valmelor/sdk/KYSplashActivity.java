/*
 * Splash activity, extending FragmentActivity, that forwards its lifecycle, activity-result,
 * permission-result, new-intent and back-press callbacks to a delegate built in onCreate by
 * SplashDelegateFactory. Each override calls super first and then the delegate, except back press,
 * which reaches only the delegate.
 */
package com.valmelor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.splash.SplashDelegateFactory;

/**
 * SDK 闪屏页，也是应用的启动入口；所有回调交给 {@link KYSplashDelegate}。
 * 继承 FragmentActivity，因为 Alerter 对话框需要它。
 */
@Keep
public class KYSplashActivity extends FragmentActivity {

    /**
     * Assigned in onCreate, which Android calls before every other callback forwarded here, so the
     * forwards use it without a null check.
     */
    private KYSplashDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = SplashDelegateFactory.newInstance().create();
        // Called after super.onCreate, so the activity's window is ready when the delegate sets it
        // up.
        mDelegate.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so FragmentActivity can route the result to a fragment that started the
        // request before the delegate sees it.
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // As with activity results, super lets FragmentActivity deliver fragment-initiated
        // permission results before the delegate gets them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mDelegate.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    /**
     * 不调用 super：返回键完全由委托处理。
     */
    @Override
    public void onBackPressed() {
        mDelegate.onBackPressed();
    }
}

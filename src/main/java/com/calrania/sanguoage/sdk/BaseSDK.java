/*
 * Defines the contract a channel SDK fills in for the game. The five abstract operations (init,
 * login, logout, pay, exit) each report back through an SDKCallback. The activity-lifecycle hooks
 * have empty bodies, so a subclass overrides only the ones it needs.
 */
package com.calrania.sanguoage.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public abstract class BaseSDK {

    public abstract void initSDK(Activity act, SDKCallback initCallBack);

    public abstract void Login(SDKCallback loginCallBack);

    public abstract void Logout(SDKCallback logoutCallBack);

    public abstract void pay(String amount, SDKCallback payCallback);

    public abstract void exit(SDKCallback logoutCallBack);

    /**
     * Empty by default: a subclass that ignores activity results can leave this and the other
     * hooks below untouched.
     */
    public void SDK_onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void SDK_onCreate() {
    }

    public void SDK_onDestroy() {
    }

    public void SDK_onNewIntent(Intent intent) {
    }

    public void SDK_onPause() {
    }

    public void SDK_onReStart() {
    }

    public void SDK_onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void SDK_onResume() {
    }

    public void SDK_onStart() {
    }

    public void SDK_onStop() {
    }

}

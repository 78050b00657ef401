/*
 * Acts as a single shared entry point that forwards each game call to the _QiangwanSDK instance.
 * getInstance creates the SDK object on first use. It also calls _QiangwanSDK.getInstance() at
 * that moment, so the delegate exists before any forwarded call. The public fields are plain
 * shared state other code reads and writes. The only one this class sets itself is act, in
 * initSDK.
 */
package com.calrania.sanguoage.sdk;

import android.app.Activity;
import android.content.Intent;

public class SDK {
    /**
     * Public and written only by getInstance; code that assigns it directly skips the delegate
     * setup done there.
     */
    public static SDK mInstance;
    public String sdkchannel = "";
    public String token = "";
    public String platformUserName = "";
    public String platformID = "";
    /**
     * Starts as "888" until some caller overwrites it; nothing here changes it.
     */
    public String zoneId = "888";
    public Object commonObj; // 公共参数
    public Object commonObj2; // 公共参数
    public int gift = 0;
    public Activity act;
    public boolean exitByGame = false;// 推出游戏后是否关闭statghPage
    public boolean splashByGame = false;// 是否用游戏的splash界面

    public static SDK getInstance() {
        if (mInstance == null) {
            mInstance = new SDK();
            // The return value is discarded; the call is made only so the delegate singleton is
            // created alongside this one.
            _QiangwanSDK.getInstance();
        }
        return mInstance;
    }

    public void Login(SDKCallback cb) {

        _QiangwanSDK.getInstance().Login(cb);
    }

    public void Logout(SDKCallback cb) {
        _QiangwanSDK.getInstance().Logout(cb);
    }

    public void SDK_onActivityResult(int requestCode, int resultCode, Intent data) {
        _QiangwanSDK.getInstance().SDK_onActivityResult(requestCode, resultCode, data);
    }

    public void SDK_onCreate() {
        _QiangwanSDK.getInstance().SDK_onCreate();
    }

    public void SDK_onDestroy() {
        _QiangwanSDK.getInstance().SDK_onDestroy();
    }

    public void SDK_onNewIntent(Intent intent) {
        _QiangwanSDK.getInstance().SDK_onNewIntent(intent);
    }

    public void SDK_onPause() {
        _QiangwanSDK.getInstance().SDK_onPause();
    }

    public void SDK_onReStart() {
        _QiangwanSDK.getInstance().SDK_onReStart();
    }

    public void SDK_onResume() {
        _QiangwanSDK.getInstance().SDK_onResume();

    }

    public void SDK_onStart() {
        _QiangwanSDK.getInstance().SDK_onStart();
    }

    public void SDK_onStop() {
        _QiangwanSDK.getInstance().SDK_onStop();
    }

    public void exit(SDKCallback cb) {
        _QiangwanSDK.getInstance().exit(cb);
    }

    /**
     * The activity is stored before delegating, so act is already set if the delegate or its
     * callback reads SDK.getInstance().act during initialisation.
     */
    public void initSDK(final Activity act, SDKCallback sdkCallback) {
        this.act = act;
        _QiangwanSDK.getInstance().initSDK(act, sdkCallback);
    }

    public void pay(String amount, SDKCallback payCallback) {
        _QiangwanSDK.getInstance().pay(amount, payCallback);
    }
}

/*
 * Contract for a splash-screen delegate. A nested Factory creates instances, and every other
 * method mirrors the Activity callback of the same name, so an implementation can react to
 * lifecycle, result, permission, intent and back-press events.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

@Keep
public interface KYSplashDelegate {

    @Keep
    interface Factory {
        KYSplashDelegate create();
    }

    void onCreate(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onPause();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onBackPressed();
}

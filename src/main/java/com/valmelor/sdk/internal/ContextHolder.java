/*
 * Static shortcut to the context held by the KYGameSdkManager singleton.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

public class ContextHolder {

    public static Context getContext() {
        return KYGameSdkManager.getInstance().getContext();
    }

}

/*
 * Obtains the device OAID through the mobile security alliance SDK on Android 10 and later and
 * stores it in DeviceUtils. initMdidSdk loads the library entry point. initialize asks for the
 * identifier and calls the callback's onFinish once the result is known, or at once when no
 * listener call will come. On older releases initMdidSdk does nothing and initialize finishes
 * immediately.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

@Keep
public final class OaidInitializer implements Initializer {

    private static final String TAG = "OaidInitializer";

    /**
     * 初始化移动安全联盟SDK
     */
    public static void initMdidSdk(Context context) {
        if (context == null) {
            // Null is rejected up front; any exception from the library afterwards is only logged,
            // so startup continues.
            throw new NullPointerException("context is null.");
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                JLibrary.InitEntry(context);
                Log.d(TAG, "initMdidSdk success.");
            }
        } catch (Exception e) {
            Log.e(TAG, "initMdidSdk failed.");
        }
    }

    @Override
    public void initialize(final Context applicationContext, final Callback callback) {
        // 获取OAID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int result = MdidSdkHelper.InitSdk(applicationContext, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A supplier that is missing or reports no support leaves the stored OAID
                    // untouched.
                    if (idSupplier != null && idSupplier.isSupported()) {
                        String oaid = idSupplier.getOAID();
                        DeviceUtils.setOAID(oaid);
                        Log.d(TAG, "get OAID success : " + oaid);
                    } else {
                        Log.e(TAG, "OnSupport: get OAID failed.");
                    }

                    // Called on success and failure alike, so the waiting startup sequence moves
                    // on either way.
                    callback.onFinish();
                }
            });
            // An error code, other than a result that comes later, means the listener is not called.
            Log.d(TAG, "resultCode = " + result);
            if (result != 0 && result != ErrorCode.INIT_ERROR_RESULT_DELAY) {
                callback.onFinish();
            }
        } else {
            // Below Android 10 no identifier is requested and the step completes immediately.
            callback.onFinish();
        }
    }

}

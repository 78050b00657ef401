/*
 * Builds the splash delegate. It prefers a class named under the meta-data key
 * KY_SPLASH_DELEGATE_IMPL and falls back to SplashDelegateImpl otherwise.
 */
package com.valmelor.sdk.internal.splash;

import android.content.Context;
import android.text.TextUtils;

import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.util.MetaUtils;
import com.valmelor.sdk.util.Utils;

public class SplashDelegateFactory implements KYSplashDelegate.Factory {

    private static final String KEY_SPLASH_DELEGATE = "KY_SPLASH_DELEGATE_IMPL";

    public static SplashDelegateFactory newInstance() {
        return new SplashDelegateFactory();
    }

    @Override
    public KYSplashDelegate create() {
        KYSplashDelegate implementation = null;

        Context context = ContextHolder.getContext();
        if (context != null) {
            // Implementation class may be configured through manifest meta-data
            String clazzName = MetaUtils.getString(context, KEY_SPLASH_DELEGATE);
            if (!TextUtils.isEmpty(clazzName)) {
                // The cast throws ClassCastException if the named class is not a KYSplashDelegate,
                // and a null result falls through to the default.
                implementation = (KYSplashDelegate) Utils.newInstance(clazzName);
            }
        }

        // Also covers a missing context or an empty meta-data value.
        if (implementation == null) {
            implementation = SplashDelegateImpl.newInstance();
        }

        return implementation;
    }

}

/*
 * Creates the SDK delegate by reading a class name under KY_SDK_DELEGATE_IMPL through MetaUtils
 * and instantiating it with Utils.newInstance. It falls back to a new KYGameSdkDelegateImpl when
 * there is no context, no class name, or no instance comes back.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.valmelor.sdk.util.MetaUtils;
import com.valmelor.sdk.util.Utils;

/**
 * SDK 委托工厂类。
 */
@SuppressWarnings("WeakerAccess")
class KYGameSdkDelegateFactory implements KYGameSdkDelegate.Factory {

    /**
     * 用于提供 SDK 具体实现类的元数据 key。
     */
    private static final String KEY_SDK_DELEGATE_IMPL = "KY_SDK_DELEGATE_IMPL";

    static KYGameSdkDelegateFactory newInstance() {
        return new KYGameSdkDelegateFactory();
    }

    @Override
    public KYGameSdkDelegate create() {
        KYGameSdkDelegate delegate;

        // 尝试通过反射获取。
        Context context = ContextHolder.getContext();
        if (context != null) {
            String apiImplClass = MetaUtils.getString(context, KEY_SDK_DELEGATE_IMPL);
            if (apiImplClass != null) {
                // The named class must implement KYGameSdkDelegate; otherwise this cast throws
                // ClassCastException, which is not caught here.
                delegate = (KYGameSdkDelegate) Utils.newInstance(apiImplClass);
                if (delegate != null) {
                    return delegate;
                }
            }
        }

        // 反射失败则使用默认实现。
        return KYGameSdkDelegateImpl.newInstance();
    }

}

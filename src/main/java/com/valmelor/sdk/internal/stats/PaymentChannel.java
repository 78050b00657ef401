package com.valmelor.sdk.internal.stats;

import android.support.annotation.Keep;

/**
 * 支付渠道，随支付成功事件一起上报给统计。
 */
@Keep
public enum PaymentChannel {

    /**
     * 未指明渠道；只带金额的 onPaySuccess 使用它。
     */
    DEFAULT
}

/*
 * Integer codes from 6001 to 6007 that classify how a payment attempt ended.
 */
package com.valmelor.sdk.internal.pay;

import android.support.annotation.Keep;

/**
 * Keeps this interface and its constants through code shrinking.
 */
@Keep
public interface PayErrorCodes {

    /**
     * 已取消
     */
    int CANCEL = 6001;

    int VALIDATE = 6002;

    int TIMEOUT = 6003;

    /**
     * 网络连接异常
     */
    int CONNECT = 6004;

    /**
     * 支付服务异常
     */
    int SERVICE = 6005;

    /**
     * 第三方错误
     */
    int THIRD_PARTY = 6006;

    /**
     * 未知错误
     */
    int UNKNOWN = 6007;

}

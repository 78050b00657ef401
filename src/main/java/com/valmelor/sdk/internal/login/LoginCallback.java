package com.valmelor.sdk.internal.login;

import android.support.annotation.Keep;

import com.valmelor.sdk.bean.UserInfo;

/**
 * SDK 账号登录（user/login）的结果回调。
 */
@Keep
public interface LoginCallback {

    /**
     * 登录成功，userInfo 为服务器返回的用户。
     */
    void onSuccess(UserInfo userInfo);

    /**
     * 登录失败，不带原因。
     */
    void onFailure();
}

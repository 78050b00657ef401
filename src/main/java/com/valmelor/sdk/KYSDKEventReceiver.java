package com.valmelor.sdk;

import android.support.annotation.Keep;

import com.valmelor.sdk.bean.UserInfo;

/**
 * 事件状态接收接口<br><br>
 *
 * 调用 {@link KYGameSdk#registerSDKEventReceiver(KYSDKEventReceiver)} 监听事件
 */
@Keep
public interface KYSDKEventReceiver {
    
    /**
     * KYSDK 登录成功<br><br>
     *
     * 也可以通过 {@link KYGameSdk#getLoggedUser()} 获取
     *
     * @param userInfo 登录KYSDK成功用户信息对象
     */
    void onLoginSuccess(UserInfo userInfo);
    
    /**
     * KYSDK 登录失败
     */
    void onLoginFailure();
    
    /**
     * 退出登录（切换账号）
     */
    void onLogout();
    
    /**
     * 支付成功回调
     */
    void onPaySuccess();
    
    /**
     * 支付失败回调
     *
     * @param code    失败原因代码
     * @param message 失败的简单原因
     */
    void onPayFailure(int code, String message);
    
    /**
     * KYSDK 用户操作退出游戏后触发
     */
    void onExitGame();
}

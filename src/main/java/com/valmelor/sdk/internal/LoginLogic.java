/*
 * Holds the server's forceXKLogin flag in a volatile static, so a write from one thread is seen by
 * reads on others.
 */
package com.valmelor.sdk.internal;

/**
 * 登录方式开关，由版本检查（GameUpdater）根据服务器下发的值设置。
 */
public final class LoginLogic {

    /**
     * 服务器下发的 forceXKLogin。
     */
    private static volatile boolean sForceXKLogin;

    /**
     * 保存服务器的 forceXKLogin 标记。
     */
    public static void initialize(boolean forceXKLogin) {
        sForceXKLogin = forceXKLogin;
    }

    private LoginLogic() {
    }
}

// Stand-in for the SDK's login plugin (a separate APK): logs the device in without any UI.
package com.valmelor.sdk.plugin.login;

import android.app.Activity;
import android.os.Bundle;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.fx.FxUser;
import com.valmelor.sdk.internal.fx.LoginCallback2;

import java.util.HashMap;

/**
 * 登录插件：以设备身份登录（设备字段由 SDK 补上），把结果交回 SDK 后关闭。
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final KYInnerApi api = KYInnerApi.getInstance();
        api.fxLogin(new HashMap<String, Object>(), new LoginCallback2() {
            @Override
            public void onSuccess(FxUser fxUser) {
                if (fxUser.isNewRegister()) {
                    api.onNewRegister();
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(fxUser.getUid());
                userInfo.setAccessToken(fxUser.getSessionId());
                userInfo.setUsername(fxUser.getUsername());
                api.onLoginSuccess(userInfo);
                finish();
            }

            @Override
            public void onFailure() {
                api.onLoginFailure();
                finish();
            }
        });
    }
}

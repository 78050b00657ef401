/*
 * Logged-in user bean read from server JSON through Gson, using the keys userid, sessionid and
 * username. Each field has a plain getter and setter with no validation. A field is null when the
 * response omits its key or the caller never sets it.
 */
package com.valmelor.sdk.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户信息。
 */
@Keep
public class UserInfo {

    @SerializedName("userid")
    private String userId;
    /**
     * 会话 id，即服务端的 sessionid
     */
    @SerializedName("sessionid")
    private String accessToken;
    @SerializedName("username")
    private String username;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Holds the account that the login endpoint returns, filled by Gson from the annotated JSON keys.
 * LoginScheduler2 passes it to LoginCallback2.onSuccess. isNewRegister turns the numeric
 * "isnewuser" flag into a boolean, and the other members only store values.
 */
package com.valmelor.sdk.internal.fx;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class FxUser {
    @SerializedName("userid")
    private String uid;
    @SerializedName("username")
    private String username;
    @SerializedName("sessionid")
    private String sessionId;

    private String password;

    /**
     * Filled from "isnewuser" as an int. isNewRegister reads it as a flag.
     */
    @SerializedName("isnewuser")
    private int register;
    /**
     * "regdate" is parsed as an int, so the value must fit in 32 bits.
     */
    @SerializedName("regdate")
    private int registerTime;

    @SerializedName("thirdparty_id")
    private String thirdpartyId;
    @SerializedName("thirdparty_token")
    private String thirdpartyToken;

    /**
     * True only when the value is exactly 1. For example, 0 or 2 both give false.
     */
    public boolean isNewRegister() {
        return register == 1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(int registerTime) {
        this.registerTime = registerTime;
    }

    public String getThirdpartyId() {
        return thirdpartyId;
    }

    public void setThirdpartyId(String thirdpartyId) {
        this.thirdpartyId = thirdpartyId;
    }

    public String getThirdpartyToken() {
        return thirdpartyToken;
    }

    public void setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including password and the third-party token.
        return "FxUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", password='" + password + '\'' +
                ", register=" + register +
                ", registerTime=" + registerTime +
                ", thirdpartyId='" + thirdpartyId + '\'' +
                ", thirdpartyToken='" + thirdpartyToken + '\'' +
                '}';
    }
}

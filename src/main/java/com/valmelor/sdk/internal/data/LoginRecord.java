/*
 * Parcelable value for one login event, mirroring a row of the logged_records table: username,
 * mobile, uid, session id, numeric app id and time of login. fromCursor maps each column by name
 * and decodes nothing, and the shorter constructor stamps the current time. No equals or hashCode
 * is defined, so two records compare by identity. Writing to and reading from a Parcel must follow
 * the same field order.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * 对应于登录之后的数据
 */
@Keep
public class LoginRecord implements Parcelable {
    private String username;
    private String mobile;
    private String uid;
    private String sessionId;
    /**
     * Stored in the INTEGER app_id column and parcelled with writeInt.
     */
    private int appId;
    /**
     * Milliseconds since the epoch when set by the five-argument constructor.
     */
    private long loggedTime;

    /**
     * Used by fromCursor, which then fills every field through the setters.
     */
    public LoginRecord() {
    }

    public LoginRecord(String username, String mobile, String uid,
                       String sessionId, int appId) {
        // Delegates with System.currentTimeMillis(), so the record is stamped when it is
        // constructed, not when it is saved.
        this(username, mobile, uid, sessionId, appId, System.currentTimeMillis());
    }

    public LoginRecord(String username, String mobile, String uid,
                       String sessionId, int appId, long loggedTime) {
        this.username = username;
        this.mobile = mobile;
        this.uid = uid;
        this.sessionId = sessionId;
        this.appId = appId;
        this.loggedTime = loggedTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    public void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    @Override
    public String toString() {
        return "LoginRecord{" +
                "username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", uid='" + uid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", appId=" + appId +
                ", loggedTime=" + loggedTime +
                '}';
    }

    /*
     * 为本地数据库预留的方法，请勿调用
     */
    static LoginRecord fromCursor(@NonNull Cursor c) {
        LoginRecord record = new LoginRecord();

        record.setUsername(c.getString(c.getColumnIndex("username")));
        record.setMobile(c.getString(c.getColumnIndex("mobile")));
        record.setUid(c.getString(c.getColumnIndex("uid")));
        record.setSessionId(c.getString(c.getColumnIndex("session_id")));
        record.setAppId(c.getInt(c.getColumnIndex("app_id")));
        record.setLoggedTime(c.getLong(c.getColumnIndex("logged_time")));

        return record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order username, mobile, uid, sessionId, appId, loggedTime; the Parcel
        // constructor reads in the same order.
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.uid);
        dest.writeString(this.sessionId);
        dest.writeInt(this.appId);
        dest.writeLong(this.loggedTime);
    }

    protected LoginRecord(Parcel in) {
        this.username = in.readString();
        this.mobile = in.readString();
        this.uid = in.readString();
        this.sessionId = in.readString();
        this.appId = in.readInt();
        this.loggedTime = in.readLong();
    }

    /**
     * Required by Parcelable to rebuild records through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LoginRecord> CREATOR = new Parcelable.Creator<LoginRecord>() {
        @Override
        public LoginRecord createFromParcel(Parcel source) {
            return new LoginRecord(source);
        }

        @Override
        public LoginRecord[] newArray(int size) {
            return new LoginRecord[size];
        }
    };
}

/*
 * Parcelable value for one saved account, as read from or written to the logged_user table.
 * fromCursor builds an instance from a table row and decodes the stored password, so the instances
 * it builds hold the decoded form. Equality and hash code depend only on uid, which is what lets
 * DatabaseMigrate.distinct drop duplicate accounts. Writing to and reading from a Parcel must keep
 * the same field order. mobile travels in parcels but has no column in logged_user, so users read
 * from the table have a null mobile.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.KYUtils;

@Keep
public class LoggedUser implements Parcelable {
    private String uid;
    private String username;
    private String pwd;
    private String avatar;
    private String mobile;
    private String app;
    private long loggedTime;

    /*
     * 为本地数据库预留的方法，请勿调用
     */
    static LoggedUser fromCursor(@NonNull Cursor c) {
        LoggedUser user = new LoggedUser();

        user.setUid(c.getString(c.getColumnIndex("uid")));
        user.setUsername(c.getString(c.getColumnIndex("username")));
        String pwd = c.getString(c.getColumnIndex("pwd"));
        // Null or empty passwords are kept as they are and are not passed to decode.
        if (!TextUtils.isEmpty(pwd)) {
            // 从数据库查出来的密码是加密后的密码，需要解密一下
            pwd = PasswordEncrypt.decode(pwd);
        }
        user.setPwd(pwd);
        user.setAvatar(c.getString(c.getColumnIndex("avatar")));
        user.setApp(c.getString(c.getColumnIndex("app_name")));
        user.setLoggedTime(c.getLong(c.getColumnIndex("logged_time")));

        return user;
    }

    public LoggedUser() {
    }

    /**
     * Defaults: no mobile, the app name from KYUtils.getAppName() and the current time.
     */
    @Deprecated
    public LoggedUser(String uid, String username, String pwd, String avatar) {
        this(uid, username, pwd, avatar, null, KYUtils.getAppName(), System.currentTimeMillis());
    }

    public LoggedUser(String uid, String username, String pwd,
               String avatar, String mobile) {
        this(uid, username, pwd, avatar, mobile, KYUtils.getAppName(), System.currentTimeMillis());
    }

    /**
     * Leaves mobile null; the migration uses it with the old row's app name and time.
     */
    public LoggedUser(String uid, String username, String pwd,
                      String avatar, String app, long loggedTime) {
        this(uid, username, pwd, avatar, null, app, loggedTime);
    }

    public LoggedUser(String uid, String username, String pwd,
               String avatar, String mobile, String app, long loggedTime) {
        this.uid = uid;
        this.username = username;
        this.pwd = pwd;
        this.avatar = avatar;
        this.mobile = mobile;
        this.app = app;
        this.loggedTime = loggedTime;
    }

    public String getUid() {
        return uid;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    private void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAvatar() {
        return avatar;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    private void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoggedUser user = (LoggedUser) o;

        // Only uid is compared, so two users with uid A but different usernames or passwords are
        // equal.
        if (uid != null) return uid.equals(user.uid);

        // Two users that both have a null uid also count as equal.
        return user.uid == null;
    }

    @Override
    public int hashCode() {
        // Hashes uid alone, so it agrees with equals; a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LoggedUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", pwd='" + pwd + '\'' +
                ", avatar='" + avatar + '\'' +
                ", app='" + app + '\'' +
                ", loggedTime=" + loggedTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order uid, username, pwd, avatar, app, loggedTime, mobile; the Parcel
        // constructor must read in exactly this order.
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.pwd);
        dest.writeString(this.avatar);
        dest.writeString(this.app);
        dest.writeLong(this.loggedTime);
        dest.writeString(this.mobile);
    }

    protected LoggedUser(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.pwd = in.readString();
        this.avatar = in.readString();
        this.app = in.readString();
        this.loggedTime = in.readLong();
        this.mobile = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LoggedUser> CREATOR = new Parcelable.Creator<LoggedUser>() {
        @Override
        public LoggedUser createFromParcel(Parcel source) {
            return new LoggedUser(source);
        }

        @Override
        public LoggedUser[] newArray(int size) {
            return new LoggedUser[size];
        }
    };
}

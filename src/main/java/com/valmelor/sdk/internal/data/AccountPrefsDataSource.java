/*
 * Keeps one saved account and one login record in a private SharedPreferences file, using A_ keys
 * for the account and R_ keys for the record. Reads rebuild objects only when their required keys
 * are present and return null otherwise. Writes go through Editor.apply, which updates memory at
 * once and disk asynchronously. AccountRepository pairs this store with the SQLite store, so these
 * methods mirror that interface but hold at most one entry.
 */
package com.valmelor.sdk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class AccountPrefsDataSource implements AccountDataSource {
    private static final String PREFS_NAME = "ky_accounts";
    private static final String KEY_A_UID = "A_UID";
    private static final String KEY_A_USERNAME = "A_USERNAME";
    private static final String KEY_A_PASSWORD = "A_PASSWORD";
    private static final String KEY_A_AVATAR = "A_AVATAR";
    private static final String KEY_A_MOBILE = "A_MOBILE";
    private static final String KEY_A_APP_NAME = "A_APP_NAME";
    private static final String KEY_A_LOGGED_TIME = "A_LOGGED_TIME";
    private static final String KEY_R_UID = "R_UID";
    private static final String KEY_R_USERNAME = "R_USERNAME";
    private static final String KEY_R_MOBILE = "R_MOBILE";
    private static final String KEY_R_SESSION_ID = "R_SESSION_ID";
    private static final String KEY_R_APP_ID = "R_APP_ID";
    private static final String KEY_R_LOGGED_TIME = "R_LOGGED_TIME";
    private final SharedPreferences prefs;

    AccountPrefsDataSource(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<LoggedUser> getLoggedUsers() {
        // Stays null, not empty, when the account is incomplete, so callers must null-check.
        List<LoggedUser> loggedUsers = null;
        final String uid = prefs.getString(KEY_A_UID, null);
        final String username = prefs.getString(KEY_A_USERNAME, null);
        final String password = prefs.getString(KEY_A_PASSWORD, null);
        final String avatar = prefs.getString(KEY_A_AVATAR, null);
        final String mobile = prefs.getString(KEY_A_MOBILE, null);
        final String appName = prefs.getString(KEY_A_APP_NAME, null);
        final long loggedTime = prefs.getLong(KEY_A_LOGGED_TIME, 0);
        // uid, username, avatar, app name and a positive logged time are required. Password and
        // mobile may be missing, so an account with a blanked password is still returned.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(appName)
                && loggedTime > 0) {
            loggedUsers = new ArrayList<>();
            // The stored app name and logged time are checked above but not passed to this
            // constructor.
            LoggedUser loggedUser = new LoggedUser(
                    uid,
                    username,
                    password,
                    avatar,
                    mobile
            );
            loggedUsers.add(loggedUser);
        }
        return loggedUsers;
    }

    @Override
    public void saveLoggedUser(@NonNull LoggedUser loggedUser) {
        // Overwrites every account key at once, so the previous account is replaced;
        // AccountRepository copies it to the database beforehand if it differs.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_A_UID, loggedUser.getUid());
        editor.putString(KEY_A_USERNAME, loggedUser.getUsername());
        editor.putString(KEY_A_PASSWORD, loggedUser.getPwd());
        editor.putString(KEY_A_AVATAR, loggedUser.getAvatar());
        editor.putString(KEY_A_MOBILE, loggedUser.getMobile());
        editor.putString(KEY_A_APP_NAME, loggedUser.getApp());
        editor.putLong(KEY_A_LOGGED_TIME, loggedUser.getLoggedTime());
        editor.apply();
    }

    @Override
    public void updateUserPassword(String username, String newPassword) {
        // Preferences hold one account, so the password key is written directly and username is
        // not consulted.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_A_PASSWORD, newPassword);
        editor.apply();
    }

    @Override
    public void deleteUserPassword(String username) {
        SharedPreferences.Editor editor = prefs.edit();
        // Blanks the password but keeps the other keys, so getLoggedUsers still returns the
        // account.
        editor.putString(KEY_A_PASSWORD, "");
        editor.apply();
    }

    @Override
    public void updateUserAvatar(String username, String avatar) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_A_AVATAR, avatar);
        editor.apply();
    }

    @Override
    public LoginRecord getLastLoginRecord() {
        final String uid = prefs.getString(KEY_R_UID, null);
        final String username = prefs.getString(KEY_R_USERNAME, null);
        final String mobile = prefs.getString(KEY_R_MOBILE, null);
        final String sessionId = prefs.getString(KEY_R_SESSION_ID, null);
        // A missing app id reads as 0 and a missing time as 0, so such a record loses to any
        // database record with a non-negative time in AccountRepository.getLastLoginRecord.
        final int appId = prefs.getInt(KEY_R_APP_ID, 0);
        final long loggedTime = prefs.getLong(KEY_R_LOGGED_TIME, 0);
        LoginRecord record = null;
        // Only uid and session id are required; username and mobile may be null.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
            record = new LoginRecord(username, mobile, uid, sessionId, appId, loggedTime);
        }
        return record;
    }

    @Override
    public void saveLoginRecord(@NonNull LoginRecord record) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_R_UID, record.getUid());
        editor.putString(KEY_R_USERNAME, record.getUsername());
        editor.putString(KEY_R_MOBILE, record.getMobile());
        editor.putString(KEY_R_SESSION_ID, record.getSessionId());
        editor.putInt(KEY_R_APP_ID, record.getAppId());
        editor.putLong(KEY_R_LOGGED_TIME, record.getLoggedTime());
        editor.apply();
    }

    @Override
    public void deleteLoginRecords() {
        // Removes just the R_ keys in one edit and leaves the saved account untouched.
        prefs.edit()
                .remove(KEY_R_UID)
                .remove(KEY_R_USERNAME)
                .remove(KEY_R_MOBILE)
                .remove(KEY_R_SESSION_ID)
                .remove(KEY_R_APP_ID)
                .remove(KEY_R_LOGGED_TIME)
                .apply();
    }
}

/*
 * Copies saved accounts once from the older database file into the logged_user table of the new
 * database, gated by a boolean in the app's SharedPreferences. AccountsDatabase calls startMigrate
 * on every open, but migrateData runs only while the flag is unset. The flag is cleared afterwards
 * whether or not the copy succeeded. migrateData reads both tables, drops old users whose uid
 * already exists in the new table, and inserts the rest with their passwords encoded.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.internal.ContextHolder;
import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DatabaseMigrate {
    private static final String TAG = "DatabaseMigrate";

    // 用于标记是否第一次打开新数据库
    private static final String KEY_FIRST_OPEN_DATABASE = "first_open_database";
    private static final String PREFS_NAME = "prefs";
    private static final String OLD_DB_NAME = "sdk2.bin";
    /**
     * Avatar given to every migrated user, because the rows read from the old table carry no
     * avatar column.
     */
    private static final String DEF_AVATAR = "http://img.sdk.example/upload/files/default_head_photo.png";

    private DatabaseMigrate() {
    }

    static void startMigrate(SQLiteDatabase db) {
        Logger.d(TAG, "startMigrate: 调用迁移数据");
        Context context = ContextHolder.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults to true, so the migration runs whenever the flag was never written.
        boolean firstOpenDatabase = prefs.getBoolean(KEY_FIRST_OPEN_DATABASE, true);

        if (firstOpenDatabase) {
            try {
                Logger.d(TAG, "startMigrate: 第一次打开数据库，开始迁移数据...");
                migrateData(db);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 将值设为 false，再次打开时，就不需要迁移数据
            prefs.edit()
                    .putBoolean(KEY_FIRST_OPEN_DATABASE, false)
                    .apply();
        }
    }

    private static void migrateData(SQLiteDatabase newDB) throws Exception {
        File oldDBFile = AccountsDatabase.databaseFile(OLD_DB_NAME);
        // With no old file there is nothing to copy, but startMigrate still clears the flag
        // afterwards.
        if (oldDBFile == null || !oldDBFile.exists()) return;

        List<LoggedUser> newDBData = getNewDBData(newDB);
        Logger.d(TAG, "migrateData: newDBData size = " + newDBData.size());

        SQLiteDatabase oldDB = SQLiteDatabase.openOrCreateDatabase(oldDBFile, null);

        List<LoggedUser> oldDBData = getOldDBData(oldDB);
        Logger.d(TAG, "migrateData: oldDBData size = " + oldDBData.size());

        oldDB.close();

        // For example, if the new table holds uid A and the old table holds A and B, only B is
        // inserted, so existing rows are never overwritten by old ones.
        List<LoggedUser> loggedUsers = distinct(newDBData, oldDBData);
        Logger.d(TAG, "migrateData: 去重后的大小" + loggedUsers.size());

        for (LoggedUser loggedUser : loggedUsers) {
            ContentValues values = createLoggedUserValues(loggedUser);
            // SQLiteDatabase.insert returns -1 instead of throwing when the UNIQUE uid constraint
            // fails, so a clash does not abort the loop.
            newDB.insert("logged_user", null, values);
        }

        Logger.d(TAG, "migrateData: 数据迁移完成，数据总量" + loggedUsers.size());
    }

    /*
     * 过滤掉 b 中与 a 相同的数据，返回剩余的数据
     */
    private static <T> List<T> distinct(List<T> a, List<T> b) {
        List<T> temp;
        if (a.isEmpty()) {
            temp = b;
        } else if (b.isEmpty()) {
            temp = Collections.emptyList();
        } else {
            temp = new ArrayList<>();
            // 确保 a 集合的数据一定是新版本的数据
            for (T bItem : b) {
                if (!a.contains(bItem)) {
                    temp.add(bItem);
                }
            }
        }
        return temp;
    }

    private static ContentValues createLoggedUserValues(@NonNull LoggedUser user) {
        ContentValues values = new ContentValues();

        values.put("uid", user.getUid());
        values.put("username", user.getUsername());

        // Old passwords are read as stored and encoded here, matching the decode that
        // LoggedUser.fromCursor applies when it reads logged_user.
        final String pwd = PasswordEncrypt.encode(user.getPwd());
        values.put("pwd", pwd);

        values.put("avatar", user.getAvatar());
        values.put("app_name", user.getApp());
        // The migration time replaces the old row's time, so the loggedTime read from the old
        // table is not written.
        values.put("logged_time", System.currentTimeMillis());

        return values;
    }

    /*
     * 获取新数据库中的已登录的账号
     */
    @NonNull private static List<LoggedUser> getNewDBData(SQLiteDatabase database) {
        List<LoggedUser> loggedUsers = new ArrayList<>();

        Cursor c = database.rawQuery("SELECT * FROM logged_user", null);
        if (c != null) {
            while (c.moveToNext()) {
                LoggedUser user = LoggedUser.fromCursor(c);
                loggedUsers.add(user);
            }
        }

        if (c != null) {
            c.close();
        }

        return loggedUsers;
    }

    /*
     * 获取旧的数据库中的已登录的账号
     */
    @NonNull private static List<LoggedUser> getOldDBData(SQLiteDatabase database) {
        List<LoggedUser> loggedUsers = new ArrayList<>();

        Cursor c = database.rawQuery("SELECT * FROM user_v2;", null);
        if (c != null) {
            while (c.moveToNext()) {
                // Old column names map to new fields as follows: uuid to uid, unid to username,
                // pawd to pwd, game to app name and time to logged time.
                final String uid = c.getString(c.getColumnIndex("uuid"));
                final String username = c.getString(c.getColumnIndex("unid"));
                final String pwd = c.getString(c.getColumnIndex("pawd"));
                final String appName = c.getString(c.getColumnIndex("game"));
                final long loggedTime = c.getLong(c.getColumnIndex("time"));

                LoggedUser user = new LoggedUser(uid, username, pwd, DEF_AVATAR, appName, loggedTime);

                loggedUsers.add(user);
            }
        }

        if (c != null) {
            c.close();
        }

        return loggedUsers;
    }
}

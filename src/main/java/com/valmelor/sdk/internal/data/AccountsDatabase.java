/*
 * Opens the account database file kept in a folder on external storage, makes sure both account
 * tables exist and runs the one-time data migration on every open. The readable and writable
 * accessors share one routine, so every call opens a new handle. This class never closes that
 * handle, which leaves closing it to the caller. A null result means the file path could not be
 * built or the open itself threw. If table creation or migration throws after the open succeeds,
 * the open handle is still returned.
 */
package com.valmelor.sdk.internal.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

final class AccountsDatabase {
    private static final String DB_NAME = "sdk3.bin";
    private static final String DB_DIR = "XKSDK";

    private static final int DATABASE_VERSION = 1;

    // @formatter:off
    private static final String SQL_CREATE_LOGGED = "CREATE TABLE IF NOT EXISTS " +
            "logged_user " +
            "(" +
            "_id INTEGER PRIMARY KEY," +
            "uid TEXT UNIQUE," +
            "username TEXT," +
            "pwd TEXT," +
            "avatar TEXT," +
            "app_name TEXT," +
            "logged_time INTEGER" +
            ")";

    private static final String SQL_CREATE_RECORD = "CREATE TABLE IF NOT EXISTS " +
            "logged_records " +
            "(" +
            "_id INTEGER PRIMARY KEY," +
            "username TEXT," +
            "mobile TEXT," +
            "uid TEXT UNIQUE," +
            "session_id TEXT," +
            "app_id INTEGER," +
            "logged_time INTEGER" +
            ")";
    // @formatter:on

    @Nullable public static SQLiteDatabase readableDatabase() {
        return openOrCreateDatabase();
    }

    @Nullable public static SQLiteDatabase writableDatabase() {
        return openOrCreateDatabase();
    }

    @Nullable
    private static SQLiteDatabase openOrCreateDatabase() {
        SQLiteDatabase db = null;
        File dbFile = databaseFile(DB_NAME);
        if (dbFile != null) {
            try {
                db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

                // Set unconditionally on each open, so the stored version is overwritten rather
                // than compared with anything.
                db.setVersion(DATABASE_VERSION);

                // 自身创建表
                db.execSQL(SQL_CREATE_LOGGED);
                db.execSQL(SQL_CREATE_RECORD);

                // 开始迁移数据
                // Warning： 如果数据迁移本次未成功，那么以后也不会迁移数据 ~_~
                DatabaseMigrate.startMigrate(db);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * Builds the path DB_DIR/dbName under the external storage root and creates the folder when it
     * is missing. It returns null only when an exception is thrown, and it does not check that the
     * folder was created or that the file exists.
     */
    @Nullable static File databaseFile(String dbName) {
        File dbFile = null;
        try {
            // 获取外部存储设备（SdCard）
            File dir = Environment.getExternalStorageDirectory();
            // 存放数据库文件的文件夹
            File sdkDir = new File(dir, DB_DIR);
            if (!sdkDir.exists()) {
                sdkDir.mkdirs();
            }

            // 数据库文件所在
            dbFile = new File(sdkDir, dbName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbFile;
    }
}

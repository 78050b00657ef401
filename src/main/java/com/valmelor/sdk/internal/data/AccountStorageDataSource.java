/*
 * Stores saved accounts and login records in SQLite through AccountsDatabase. Each method obtains
 * a readable or writable handle, does its query or write, then closes the cursor and the handle.
 * Accounts are matched by username and records by uid. Saving an existing key updates that row and
 * stamps it with the current time, while a new key is inserted with the object's own time. When
 * the handle is null, every method does nothing; reads then return an empty list or null.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.internal.PasswordEncrypt;

import java.util.ArrayList;
import java.util.List;

final class AccountStorageDataSource implements AccountDataSource {

    @Override
    public List<LoggedUser> getLoggedUsers() {
        // Returns an empty list, never null, when the database is unavailable or has no rows,
        // unlike the preferences store.
        List<LoggedUser> loggedUsers = new ArrayList<>();
        SQLiteDatabase db = AccountsDatabase.readableDatabase();
        if (db != null) {
            // The raw SQL spells out table and column names, so they must stay in step with the
            // AccountEntries constants.
            Cursor cursor = db.rawQuery("SELECT * FROM logged_user order by logged_time DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    loggedUsers.add(LoggedUser.fromCursor(cursor));
                }
            }
            closeCursor(cursor);
            closeDatabase(db);
        }
        return loggedUsers;
    }

    @Override
    public void saveLoggedUser(@NonNull LoggedUser user) {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            // The existence check uses username only; a matching row is updated in place and keeps
            // its uid and username.
            Cursor c = db.rawQuery("SELECT * FROM logged_user WHERE username=?", new String[]{user.getUsername()});
            if (c != null && c.getCount() > 0) {
                updateLoggedUser(db, user);
                c.close();
                closeDatabase(db);
            } else {
                closeCursor(c);
                ContentValues contentValues = createLoggedUserValues(user, false);
                // New rows keep the caller's logged time, while updates use the current time
                // instead.
                db.insert("logged_user", null, contentValues);
                closeDatabase(db);
            }
        }
    }

    @Override
    public void updateUserPassword(String username, String newPassword) {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            // The new password goes through PasswordEncrypt.encode, matching what
            // createLoggedUserValues writes; no row changes if the username is unknown.
            values.put(AccountEntries.UserEntry.COLUMN_PASSWORD, PasswordEncrypt.encode(newPassword));
            final String whereClause = AccountEntries.UserEntry.COLUMN_USERNAME + "=?";
            final String[] whereArgs = new String[]{username};
            db.update(AccountEntries.UserEntry.TABLE_NAME, values, whereClause, whereArgs);
            closeDatabase(db);
        }
    }

    @Override
    public void deleteUserPassword(String username) {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            // The blank value is written as is, without encoding.
            values.put(AccountEntries.UserEntry.COLUMN_PASSWORD, "");
            final String whereClause = AccountEntries.UserEntry.COLUMN_USERNAME + "=?";
            final String[] whereArgs = new String[]{username};
            db.update(AccountEntries.UserEntry.TABLE_NAME, values, whereClause, whereArgs);
            closeDatabase(db);
        }
    }

    @Override
    public void updateUserAvatar(String username, String avatar) {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(AccountEntries.UserEntry.COLUMN_AVATAR, avatar);
            final String whereClause = AccountEntries.UserEntry.COLUMN_USERNAME + "=?";
            final String[] whereArgs = new String[]{username};
            db.update(AccountEntries.UserEntry.TABLE_NAME, values, whereClause, whereArgs);
            closeDatabase(db);
        }
    }

    private void updateLoggedUser(SQLiteDatabase db, @NonNull LoggedUser user) {
        final String whereClause = AccountEntries.UserEntry.COLUMN_USERNAME + "=?";
        final String[] whereArgs = new String[]{user.getUsername()};
        db.update(
                AccountEntries.UserEntry.TABLE_NAME,
                createLoggedUserValues(user, true),
                whereClause,
                whereArgs
        );
    }

    private ContentValues createLoggedUserValues(@NonNull LoggedUser user, boolean update) {
        ContentValues values = new ContentValues();
        // uid and username are set only on insert, because updates locate the row by username and
        // leave both unchanged.
        if (!update) {
            values.put(AccountEntries.UserEntry.COLUMN_UID, user.getUid());
            values.put(AccountEntries.UserEntry.COLUMN_USERNAME, user.getUsername());
        }
        values.put(AccountEntries.UserEntry.COLUMN_PASSWORD, PasswordEncrypt.encode(user.getPwd()));
        values.put(AccountEntries.UserEntry.COLUMN_AVATAR, user.getAvatar());
        values.put(AccountEntries.UserEntry.COLUMN_APP_NAME, user.getApp());
        // Updates stamp the current time, which moves the account to the top of getLoggedUsers'
        // newest-first order.
        values.put(
                AccountEntries.UserEntry.COLUMN_LOGGED_TIME,
                update ? System.currentTimeMillis() : user.getLoggedTime()
        );
        return values;
    }

    @Override
    public LoginRecord getLastLoginRecord() {
        LoginRecord record = null;
        SQLiteDatabase db = AccountsDatabase.readableDatabase();
        if (db != null) {
            // LIMIT 0,1 means offset 0 and one row, which is the record with the greatest logged
            // time.
            Cursor c = db.rawQuery("SELECT * FROM logged_records ORDER BY logged_time DESC LIMIT 0,1", null);
            if (c != null && c.getCount() > 0) {
                // The first moveToNext places the cursor on that single row before fromCursor
                // reads it.
                c.moveToNext();
                record = LoginRecord.fromCursor(c);
            }
            closeCursor(c);
            closeDatabase(db);
        }
        return record;
    }

    @Override
    public void saveLoginRecord(@NonNull LoginRecord record) {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery(
                    "SELECT * FROM logged_records WHERE uid=?",
                    new String[]{record.getUid()}
            );
            // Records are matched by uid; the cursor is closed before the update because only its
            // count was needed.
            if (c != null && c.getCount() > 0) {
                closeCursor(c);
                updateLoginRecord(db, record);
                closeDatabase(db);
            } else {
                closeCursor(c);
                ContentValues values = createLoginRecordValues(record, false);
                db.insert("logged_records", null, values);
                closeDatabase(db);
            }
        }
    }

    @Override
    public void deleteLoginRecords() {
        SQLiteDatabase db = AccountsDatabase.writableDatabase();
        if (db != null) {
            // A null where clause deletes every row of the records table; saved accounts are
            // untouched.
            db.delete(AccountEntries.RecordEntry.TABLE_NAME, null, null);
            closeDatabase(db);
        }
    }

    private void updateLoginRecord(SQLiteDatabase db, LoginRecord record) {
        // Updates the row whose uid matches; uid is also rewritten, with the same value.
        final String whereClause = AccountEntries.RecordEntry.COLUMN_UID + "=?";
        final String[] whereArgs = new String[]{record.getUid()};
        ContentValues values = createLoginRecordValues(record, true);
        db.update(
                AccountEntries.RecordEntry.TABLE_NAME,
                values,
                whereClause,
                whereArgs
        );
    }

    /**
     * Unlike account values, every column including uid is written on both insert and update. Only
     * the logged time differs: the current time for updates and the record's own time for inserts.
     */
    private ContentValues createLoginRecordValues(@NonNull LoginRecord record, boolean update) {
        ContentValues values = new ContentValues();
        values.put(AccountEntries.RecordEntry.COLUMN_USERNAME, record.getUsername());
        values.put(AccountEntries.RecordEntry.COLUMN_MOBILE, record.getMobile());
        values.put(AccountEntries.RecordEntry.COLUMN_UID, record.getUid());
        values.put(AccountEntries.RecordEntry.COLUMN_SESSION_ID, record.getSessionId());
        values.put(AccountEntries.RecordEntry.COLUMN_APP_ID, record.getAppId());
        values.put(
                AccountEntries.RecordEntry.COLUMN_LOGGED_TIME,
                update ? System.currentTimeMillis() : record.getLoggedTime());
        return values;
    }

    /**
     * Accepts null so callers can close without checking first.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }
}

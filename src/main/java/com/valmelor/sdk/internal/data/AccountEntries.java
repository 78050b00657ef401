/*
 * Table and column names for the SQLite account store: logged_user holds saved accounts and
 * logged_records holds login records. Both nested interfaces extend BaseColumns, so each also
 * exposes _ID and _COUNT.
 */
package com.valmelor.sdk.internal.data;

import android.provider.BaseColumns;

interface AccountEntries {
    interface UserEntry extends BaseColumns {
        String TABLE_NAME = "logged_user";
        String COLUMN_UID = "uid";
        String COLUMN_USERNAME = "username";
        String COLUMN_PASSWORD = "pwd";
        String COLUMN_AVATAR = "avatar";
        String COLUMN_APP_NAME = "app_name";
        String COLUMN_LOGGED_TIME = "logged_time";
    }

    interface RecordEntry extends BaseColumns {
        String TABLE_NAME = "logged_records";
        String COLUMN_UID = "uid";
        String COLUMN_USERNAME = "username";
        String COLUMN_MOBILE = "mobile";
        String COLUMN_SESSION_ID = "session_id";
        String COLUMN_APP_ID = "app_id";
        String COLUMN_LOGGED_TIME = "logged_time";
    }
}

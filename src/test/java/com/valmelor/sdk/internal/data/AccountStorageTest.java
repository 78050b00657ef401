/*
 * Exercises KYSDKRepository's account store: the sdk3.bin database in the XKSDK folder of external
 * storage, plus preferences. The first test adds, updates and clears users. Passwords read back as
 * given but are stored differently in the pwd column. It then checks that the last login record is
 * the newer of the database's newest and the one kept in preferences. The second test fills the
 * old sdk2.bin user_v2 table and checks that the first query moves its users over once, marking
 * the first_open_database preference false.
 */
package com.valmelor.sdk.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The accounts the plugins keep. AccountRepository binds the preferences of the first context
 * that used it for the whole JVM; both tests hold whichever order they run in.
 */
@RunWith(AppTestRunner.class)
public class AccountStorageTest {

    /**
     * The XKSDK folder, set by boot so the helpers can open the database files directly.
     */
    private File dir;

    @Test
    public void usersAndLoginRecordsAreKeptWithPasswordsEncoded() {
        boot();
        KYSDKRepository.insertLoggedUser(new LoggedUser("100001", "alice", "pass-1", "http://img/a.png", "三国", 1000));
        KYSDKRepository.insertLoggedUser(new LoggedUser("100002", "bob", "pass-2", "http://img/b.png", "三国", 2000));
        assertEquals("pass-1", user("alice").getPwd());
        assertEquals("pass-2", user("bob").getPwd());
        assertNotEquals("pass-1", rawPwd("alice")); // not in plain text in the file
        KYSDKRepository.updateLoggedUserPwd("alice", "pass-3");
        KYSDKRepository.updateLoggedUserAvatar("alice", "http://img/a2.png");
        assertEquals("pass-3 http://img/a2.png", user("alice").getPwd() + " " + user("alice").getAvatar());
        assertNotEquals("pass-3", rawPwd("alice"));
        KYSDKRepository.deleteLoggedUserPwd("alice");
        // Deleting a password keeps the user, now with an empty password.
        assertEquals("", user("alice").getPwd());

        // alice's record carries 2000 and bob's, written last, carries 1000; the larger counts as
        // newer.
        KYSDKRepository.insertLoginRecord(new LoginRecord("alice", null, "100001", "s1", 2001, 2000));
        KYSDKRepository.insertLoginRecord(new LoginRecord("bob", null, "100002", "s2", 2001, 1000));
        // the file's newest beats the preferences' (the last written, older)
        assertEquals("100001", KYSDKRepository.queryLastLoginRecord().getUid());
        // Every database record now has time 1, older than bob's 1000 kept in preferences, so bob
        // wins.
        sql("UPDATE logged_records SET logged_time = 1");
        assertEquals("100002 s2", KYSDKRepository.queryLastLoginRecord().getUid() + " "
                + KYSDKRepository.queryLastLoginRecord().getSessionId()); // now the preferences' is newer
        // Both sources must be cleared, or bob would come back from the preferences.
        KYSDKRepository.deleteAllLoginRecord();
        assertNull(KYSDKRepository.queryLastLoginRecord());
    }

    @Test
    public void firstOpenMovesTheUsersOfTheOldDatabaseOnce() {
        boot();
        // The old table is written after boot and before the first query, which is when the move
        // reads it.
        sql("sdk2.bin", "CREATE TABLE user_v2 (uuid TEXT, unid TEXT, pawd TEXT, game TEXT, time INTEGER)");
        sql("sdk2.bin", "INSERT INTO user_v2 VALUES ('900001', 'carol', 'old-pass', '三国', 5000)");
        LoggedUser carol = user("carol");
        // The old columns carry over as uuid to uid, pawd to pwd and game to app.
        assertEquals("900001 old-pass 三国", carol.getUid() + " " + carol.getPwd() + " " + carol.getApp());
        // Moved passwords are encoded as well.
        assertNotEquals("old-pass", rawPwd("carol"));
        // The flag reads true when absent, so false shows that the move marked itself done.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("first_open_database", true));
        sql("sdk2.bin", "INSERT INTO user_v2 VALUES ('900002', 'dave', 'old-pass', '三国', 6000)");
        assertNull(user("dave")); // later opens leave the old database alone
    }

    private void boot() {
        Host.boot();
        dir = new File(Environment.getExternalStorageDirectory(), "XKSDK");
        dir.mkdirs();
    }

    /**
     * Returns the first user with that username, or null, which the tests use to assert absence.
     */
    private static LoggedUser user(String username) {
        for (LoggedUser user : KYSDKRepository.queryLoggedUsers()) {
            if (user.getUsername().equals(username)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Reads the pwd column straight from sdk3.bin, without the repository's decoding; the username
     * must exist, since getString throws on an empty cursor.
     */
    private String rawPwd(String username) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "sdk3.bin"), null);
        try (Cursor c = db.rawQuery("SELECT pwd FROM logged_user WHERE username = ?", new String[] {username})) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    private void sql(String statement) {
        sql("sdk3.bin", statement);
    }

    /**
     * Opens, runs one statement and closes on each call, beside whatever connection the repository
     * holds.
     */
    private void sql(String file, String statement) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, file), null);
        db.execSQL(statement);
        db.close();
    }
}

/*
 * Combines the SharedPreferences store and the SQLite store behind one AccountDataSource, as a
 * lazily created singleton. Writes go to both stores, preferences first. Reads merge them:
 * database accounts are listed before the preferences account, and the newer of the two login
 * records is chosen. Both stores are built once, when the class is first initialised, using the
 * context ContextHolder returns at that moment.
 */
package com.valmelor.sdk.internal.data;

import android.support.annotation.NonNull;

import com.valmelor.sdk.internal.ContextHolder;

import java.util.ArrayList;
import java.util.List;

final class AccountRepository implements AccountDataSource {
    private static AccountPrefsDataSource prefsDataSource = new AccountPrefsDataSource(ContextHolder.getContext());
    private static AccountStorageDataSource storageDataSource = new AccountStorageDataSource();

    private AccountRepository() {
    }

    public static AccountRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public List<LoggedUser> getLoggedUsers() {
        // Database rows come first, newest first by logged time; the preferences account is
        // appended only if no entry equals it under LoggedUser.equals.
        final List<LoggedUser> storageLoggedUsers = storageDataSource.getLoggedUsers();
        final List<LoggedUser> prefsLoggedUsers = prefsDataSource.getLoggedUsers();
        List<LoggedUser> loggedUsers = new ArrayList<>();
        if (storageLoggedUsers != null) {
            for (LoggedUser loggedUser : storageLoggedUsers) {
                if (!loggedUsers.contains(loggedUser)) {
                    loggedUsers.add(loggedUser);
                }
            }
        }
        if (prefsLoggedUsers != null) {
            for (LoggedUser loggedUser : prefsLoggedUsers) {
                if (!loggedUsers.contains(loggedUser)) {
                    loggedUsers.add(loggedUser);
                }
            }
        }
        return loggedUsers;
    }

    @Override
    public void saveLoggedUser(@NonNull LoggedUser loggedUser) {
        // Preferences keep a single account, so a different previous account is copied into the
        // database before it is overwritten. For example, if preferences hold A, saving B stores A
        // in the database, then B in both places.
        List<LoggedUser> prefsLoggedUsers = prefsDataSource.getLoggedUsers();
        if (prefsLoggedUsers != null && prefsLoggedUsers.size() > 0) {
            LoggedUser user = prefsLoggedUsers.get(0);
            if (!user.equals(loggedUser)) {
                storageDataSource.saveLoggedUser(user);
            }
        }
        prefsDataSource.saveLoggedUser(loggedUser);
        storageDataSource.saveLoggedUser(loggedUser);
    }

    @Override
    public void updateUserPassword(String username, String newPassword) {
        prefsDataSource.updateUserPassword(username, newPassword);
        storageDataSource.updateUserPassword(username, newPassword);
    }

    @Override
    public void deleteUserPassword(String username) {
        prefsDataSource.deleteUserPassword(username);
        storageDataSource.deleteUserPassword(username);
    }

    @Override
    public void updateUserAvatar(String username, String avatar) {
        prefsDataSource.updateUserAvatar(username, avatar);
        storageDataSource.updateUserAvatar(username, avatar);
    }

    @Override
    public LoginRecord getLastLoginRecord() {
        final LoginRecord storageLoginRecord = storageDataSource.getLastLoginRecord();
        final LoginRecord prefsLoginRecord = prefsDataSource.getLastLoginRecord();
        // Picks the newer record by logged time, with ties going to the database. Database 100 and
        // preferences 200 yields the preferences record; 200 and 200 yields the database one.
        LoginRecord record = null;
        if (storageLoginRecord != null) {
            if (prefsLoginRecord == null
                    || prefsLoginRecord.getLoggedTime() <= storageLoginRecord.getLoggedTime()) {
                record = storageLoginRecord;
            } else {
                record = prefsLoginRecord;
            }
        } else if (prefsLoginRecord != null) {
            record = prefsLoginRecord;
        }
        return record;
    }

    @Override
    public void saveLoginRecord(@NonNull LoginRecord record) {
        prefsDataSource.saveLoginRecord(record);
        storageDataSource.saveLoginRecord(record);
    }

    @Override
    public void deleteLoginRecords() {
        prefsDataSource.deleteLoginRecords();
        storageDataSource.deleteLoginRecords();
    }

    /**
     * The holder class defers creating the instance until getInstance first reads INSTANCE, and
     * Java class initialisation ensures it is created once.
     */
    private static class SingletonHolder {
        static final AccountRepository INSTANCE = new AccountRepository();
    }
}

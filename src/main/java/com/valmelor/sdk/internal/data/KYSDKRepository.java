/*
 * Public static entry point for the SDK's stored accounts and login records. Each method delegates
 * one to one to the AccountRepository singleton and adds no logic of its own. The query and insert
 * methods are marked @WorkerThread, while the update and delete methods carry no thread annotation
 * here. @Keep stops the class and its members from being removed or renamed during code shrinking.
 */
package com.valmelor.sdk.internal.data;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.valmelor.sdk.Unmodifiable;

import java.util.List;

@Unmodifiable
@Keep
public final class KYSDKRepository {

    /**
     * Private constructor, because only the static methods are meant to be used.
     */
    private KYSDKRepository() {
    }

    /**
     * 查询已登录的账户信息
     */
    @WorkerThread
    public static List<LoggedUser> queryLoggedUsers() {
        return AccountRepository.getInstance().getLoggedUsers();
    }

    /**
     * 插入一个已登录的用户
     */
    @WorkerThread
    public static void insertLoggedUser(@NonNull LoggedUser user) {
        AccountRepository.getInstance().saveLoggedUser(user);
    }

    /**
     * 更新已登录用户的密码
     *
     * @param username 用户名
     * @param newPwd   新的密码
     */
    public static void updateLoggedUserPwd(String username, String newPwd) {
        // The password and avatar updates both identify the account by username, not by uid.
        AccountRepository.getInstance().updateUserPassword(username, newPwd);
    }

    /**
     * 清除已登录账户的密码
     *
     * @param username 用户名
     */
    public static void deleteLoggedUserPwd(String username) {
        AccountRepository.getInstance().deleteUserPassword(username);
    }

    /**
     * 更新已登录用户的头像
     *
     * @param username 用户名
     * @param avatar   新的头像
     */
    public static void updateLoggedUserAvatar(String username, String avatar) {
        AccountRepository.getInstance().updateUserAvatar(username, avatar);
    }

    /**
     * 查询最后一次登录的记录
     *
     * @return 返回最后一次登录的{@link LoginRecord}，如果没有则返回 {@code null}
     */
    @Nullable @WorkerThread
    public static LoginRecord queryLastLoginRecord() {
        return AccountRepository.getInstance().getLastLoginRecord();
    }

    /**
     * 插入一条登录记录
     */
    @WorkerThread
    public static void insertLoginRecord(@NonNull LoginRecord record) {
        AccountRepository.getInstance().saveLoginRecord(record);
    }

    /**
     * 删除所有登录记录
     */
    public static void deleteAllLoginRecord() {
        AccountRepository.getInstance().deleteLoginRecords();
    }
}

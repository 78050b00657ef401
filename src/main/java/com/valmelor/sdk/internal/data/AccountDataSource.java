package com.valmelor.sdk.internal.data;

import android.support.annotation.NonNull;

import java.util.List;

interface AccountDataSource {
    /**
     * 获得当前登录用户
     *
     * @return {@link LoggedUser}
     */
    List<LoggedUser> getLoggedUsers();

    /**
     * 保存自动登录用户
     *
     * @param loggedUser {@link LoggedUser}
     */
    void saveLoggedUser(@NonNull LoggedUser loggedUser);

    /**
     * 更新用户密码
     *
     * @param username 用户名
     * @param newPassword 新密码
     */
    void updateUserPassword(String username, String newPassword);

    /**
     * 删除用户密码
     *
     * @param username 用户名
     */
    void deleteUserPassword(String username);

    /**
     * 更新用户头像
     *
     * @param username 用户名
     */
    void updateUserAvatar(String username, String avatar);

    /**
     * 获得最近一次登录记录
     *
     * @return {@link LoginRecord}
     */
    LoginRecord getLastLoginRecord();

    /**
     * 保存登录记录
     *
     * @param record 登录记录
     */
    void saveLoginRecord(@NonNull LoginRecord record);

    /**
     * 删除登录记录
     */
    void deleteLoginRecords();
}

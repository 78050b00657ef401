package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

/**
 * 事件统计，接口。
 */
@Keep
public interface KYEventStats {

    /**
     * 初始化统计sdk。
     * 在Application中调用。
     */
    void onApplicationCreate(Context context);

    /**
     * 主入口Activity创建时调用。
     */
    void onMainActivityCreate(Activity activity);

    /**
     * 记录玩家登陆的事件。
     */
    void onLogged();

    /**
     * 记录新玩家注册。
     */
    void onRegister();

    /**
     * 记录玩家支付。
     *
     * @param amount            支付金额。
     * @param registerTimestamp 注册时间戳。
     * @param channel           支付渠道。
     */
    void onPayed(int amount, int registerTimestamp, PaymentChannel channel);

    /**
     * 记录角色升级的事件。
     *
     * @param level 当前角色等级。
     */
    void onRoleUpgraded(int level);

    /**
     * 游戏生命周期-游戏回到前台。
     */
    void onGameResume(Activity activity);

    /**
     * 游戏生命周期-游戏回到后台。
     */
    void onGamePause(Activity activity);

    /**
     * 游戏退出。
     */
    void onExit();
}

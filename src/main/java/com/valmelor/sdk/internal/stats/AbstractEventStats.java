/*
 * Gives all nine void KYEventStats callbacks empty bodies, so a subclass that overrides none still
 * compiles and ignores every event; onPayed's amount, timestamp and channel are dropped unless it
 * is overridden. @Keep keeps the class and its name through code shrinking.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

/**
 * 事件统计，抽象类。
 * 所有方法均为空实现，子类按需覆写。
 */
@Keep
public abstract class AbstractEventStats implements KYEventStats {

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
    }

    @Override
    public void onLogged() {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onPayed(int amount, int registerTimestamp, PaymentChannel channel) {
    }

    @Override
    public void onRoleUpgraded(int level) {
    }

    @Override
    public void onGameResume(Activity activity) {
    }

    @Override
    public void onGamePause(Activity activity) {
    }

    @Override
    public void onExit() {
    }
}

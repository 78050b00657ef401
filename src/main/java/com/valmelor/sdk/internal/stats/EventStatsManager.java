/*
 * Dispatches the statistics callbacks to every reporter it manages. On first use it tries to
 * create six reporter classes by name through reflection and keeps the ones that load, then passes
 * every KYEventStats call to each kept reporter in turn. All loading happens in the private
 * constructor, reached only through getInstance, so the set of reporters is fixed for the life of
 * the process. A reporter is skipped with a warning log if its class is absent, does not implement
 * KYEventStats, or cannot be created through a public no-argument constructor.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件统计入口，外部统一调用。
 * 被调用时将执行已加载的{@link KYEventStats}实现中对应的方法。
 */
public final class EventStatsManager implements KYEventStats {

    private static final String TAG = "StatsDispatcher";
    /**
     * The constructor tries these names in declaration order, which is also the order in which
     * reporters receive every event.
     */
    private static final String GDT_CLASS_NAME = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";
    private static final String TEA_CLASS_NAME = "com.valmelor.sdk.stats.tea.TeaStatsImpl";
    private static final String RY_CLASS_NAME = "com.valmelor.sdk.stats.reyun.ReyunStatsImpl";
    private static final String BD_CLASS_NAME = "com.valmelor.sdk.stats.baidu.BaiduStatsImpl";
    private static final String UC_CLASS_NAME = "com.valmelor.sdk.stats.uc.UCStatsImpl";
    private static final String KS_CLASS_NAME = "com.valmelor.sdk.stats.ks.KsStatsImpl";

    /**
     * Filled only in the constructor and only read afterwards; if no reporter class is present it
     * stays empty and every callback does nothing.
     */
    private final List<KYEventStats> mEventStatsList;

    private EventStatsManager() {
        mEventStatsList = new ArrayList<>();
        // Each reporter has its own try block, so one failed lookup or creation does not stop the
        // ones after it. Catching Exception covers ClassNotFoundException, the ClassCastException
        // raised when the class does not implement KYEventStats, and the errors newInstance
        // throws.
        try {
            Class<?> impl = Class.forName(GDT_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "广点通数据上报未集成。");
        }
        try {
            Class<?> impl = Class.forName(TEA_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "头条数据上报未集成。");
        }
        try {
            Class<?> impl = Class.forName(RY_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "热云数据上报未集成。");
        }
        try {
            Class<?> impl = Class.forName(BD_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "百度数据上报未集成。");
        }
        try {
            Class<?> impl = Class.forName(UC_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "UC数据上报未集成。");
        }
        try {
            Class<?> impl = Class.forName(KS_CLASS_NAME);
            KYEventStats stats = (KYEventStats) impl.newInstance();
            mEventStatsList.add(stats);
        } catch (Exception e) {
            Logger.w(TAG, "快手数据上报未集成。");
        }
    }

    /**
     * Dispatch has no exception handling, here or in the forwarding methods below: if a reporter
     * throws, the loop ends, the exception reaches the caller, and reporters later in the list
     * miss that event.
     */
    @Override
    public void onApplicationCreate(Context context) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onApplicationCreate(context);
            }
        }
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onMainActivityCreate(activity);
            }
        }
    }

    @Override
    public void onLogged() {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onLogged();
            }
        }
    }

    @Override
    public void onRegister() {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onRegister();
            }
        }
    }

    /**
     * Arguments reach each reporter unchanged, and nothing here checks the amount or the
     * timestamp.
     */
    @Override
    public void onPayed(int amount, int registerTimestamp, PaymentChannel channel) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onPayed(amount, registerTimestamp, channel);
            }
        }
    }

    @Override
    public void onRoleUpgraded(int level) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onRoleUpgraded(level);
            }
        }
    }

    @Override
    public void onGameResume(Activity activity) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onGameResume(activity);
            }
        }
    }

    @Override
    public void onGamePause(Activity activity) {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onGamePause(activity);
            }
        }
    }

    @Override
    public void onExit() {
        for (KYEventStats stats : mEventStatsList) {
            if (stats != null) {
                stats.onExit();
            }
        }
    }

    /**
     * The first call triggers SingletonHolder's class initialization, which runs the reflective
     * loading. The JVM runs that initialization once, so concurrent first calls get the same
     * instance.
     */
    public static EventStatsManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {

        private static EventStatsManager sInstance = new EventStatsManager();
    }
}

/*
 * Gives a caller the statistics configuration through a callback. The request sends the app id and
 * a channel string. Because a successful response is saved, later calls answer from storage and
 * send no request for as long as the stored keys remain. A failed request stores nothing, so the
 * next call tries again. Every member is static, and the only state is the preferences file.
 */
package com.valmelor.sdk.internal.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.valmelor.sdk.internal.Configurations;
import com.valmelor.sdk.internal.http.RequestCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.internal.http.RetrofitX;
import com.valmelor.sdk.util.ChannelUtil;

/**
 * 事件统计配置管理者。
 * 优先使用本地存储中的配置；若本地没有，则从云端获取，
 * 获取成功后写入本地存储。
 */
@Keep
public class StatsConfigManager {

    private static final String URL = "https://api.game-sdk.example/game/report_config";
    /**
     * One private preferences file holds the nine keys below, and the presence of KEY_GDT_ENABLED
     * marks that a config was stored.
     */
    private static final String PREFS_NAME = "PREFS_STATS_CONFIG";
    private static final String KEY_GDT_ENABLED = "GDT_ENABLED";
    private static final String KEY_GDT_PAYMENT_LIMIT = "GDT_PAYMENT_LIMIT";
    private static final String KEY_GDT_REGISTRATION = "GDT_REGISTRATION";
    private static final String KEY_GDT_PAYMENT_MONEY = "GDT_PAYMENT_MONEY";
    private static final String KEY_GDT_SECOND_STAY = "GDT_SECOND_STAY";
    private static final String KEY_TEA_ENABLED = "TEA_ENABLED";
    private static final String KEY_TEA_PAYMENT_LIMIT = "TEA_PAYMENT_LIMIT";
    private static final String KEY_TEA_REGISTRATION = "TEA_REGISTRATION";
    private static final String KEY_TEA_LEVEL = "TEA_LEVEL";

    /**
     * With a stored copy, onSucceed runs on the calling thread before loadConfig returns;
     * otherwise loadConfig returns at once and the callback runs when the enqueued request
     * finishes.
     */
    public static void loadConfig(@NonNull Context context, @NonNull LoadCallback callback) {
        StatsConfig config = loadFromLocal(context);
        if (config != null) {
            callback.onSucceed(config);
        } else {
            String channel;
            // A positive FX channel is used as is. For 0 or a negative value, the channel comes
            // from ChannelUtil.getChannel with "1" as its second argument. Example: getFXChannel
            // returning 37 sends "37".
            int fxChannel = ChannelUtil.getFXChannel(context);
            if (fxChannel > 0) {
                channel = String.valueOf(fxChannel);
            } else {
                channel = ChannelUtil.getChannel(context, "1");
            }

            RetrofitX.service()
                    .statsReportConfig(URL, Configurations.getAppId(), channel)
                    .enqueue(new RequestCallback<StatsConfig>() {
                        @Override
                        protected void onSuccess(StatsConfig config) {
                            // The callback runs before the write, so an exception thrown from
                            // onSucceed leaves nothing stored.
                            callback.onSucceed(config);
                            // A response missing either object stores that section as all 0.
                            writeToLocal(context, config);
                        }

                        @Override
                        protected void onFailure(ResponseError error) {
                            // The ResponseError is dropped, and onFailed carries no detail.
                            callback.onFailed();
                        }
                    });
        }
    }

    private static StatsConfig loadFromLocal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only KEY_GDT_ENABLED is checked, and writeToLocal always writes it together with the
        // other eight keys in one edit.
        return preferences.contains(KEY_GDT_ENABLED) ? readStatsConfig(preferences) : null;
    }

    private static StatsConfig readStatsConfig(SharedPreferences preferences) {
        StatsConfig config = new StatsConfig();

        StatsConfig.GDTConfig gdtConfig = new StatsConfig.GDTConfig();
        // These defaults apply only to keys missing from a file that has KEY_GDT_ENABLED, and they
        // differ from the zeros a response leaves: a missing GDT_PAYMENT_LIMIT reads as -1, while
        // a response without gd_pay_num stores 0.
        gdtConfig.setEnabled(preferences.getInt(KEY_GDT_ENABLED, 1));
        gdtConfig.setPaymentLimit(preferences.getInt(KEY_GDT_PAYMENT_LIMIT, -1));
        gdtConfig.setPaymentMoney(preferences.getInt(KEY_GDT_PAYMENT_MONEY, 1));
        gdtConfig.setRegistration(preferences.getInt(KEY_GDT_REGISTRATION, 0));
        gdtConfig.setSecondStay(preferences.getInt(KEY_GDT_SECOND_STAY, 1));
        config.setGdtConfig(gdtConfig);

        StatsConfig.TeaConfig teaConfig = new StatsConfig.TeaConfig();
        teaConfig.setEnabled(preferences.getInt(KEY_TEA_ENABLED, 1));
        teaConfig.setPaymentLimit(preferences.getInt(KEY_TEA_PAYMENT_LIMIT, -1));
        teaConfig.setRegistration(preferences.getInt(KEY_TEA_REGISTRATION, 0));
        teaConfig.setRoleLevel(preferences.getInt(KEY_TEA_LEVEL, 0));
        config.setTeaConfig(teaConfig);

        return config;
    }

    private static void writeToLocal(Context context, StatsConfig config) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both sections must be non-null here. apply updates the in-memory preferences at once and
        // writes to disk in the background, so a following loadFromLocal in the same process
        // already sees the new values.
        preferences.edit()
                .putInt(KEY_GDT_ENABLED, config.getGdtConfig().getEnabled())
                .putInt(KEY_GDT_PAYMENT_LIMIT, config.getGdtConfig().getPaymentLimit())
                .putInt(KEY_GDT_PAYMENT_MONEY, config.getGdtConfig().getPaymentMoney())
                .putInt(KEY_GDT_REGISTRATION, config.getGdtConfig().getRegistration())
                .putInt(KEY_GDT_SECOND_STAY, config.getGdtConfig().getSecondStay())
                .putInt(KEY_TEA_ENABLED, config.getTeaConfig().getEnabled())
                .putInt(KEY_TEA_PAYMENT_LIMIT, config.getTeaConfig().getPaymentLimit())
                .putInt(KEY_TEA_REGISTRATION, config.getTeaConfig().getRegistration())
                .putInt(KEY_TEA_LEVEL, config.getTeaConfig().getRoleLevel())
                .apply();
    }

    @Keep
    public interface LoadCallback {
        /**
         * Receives either the stored copy or the parsed response.
         */
        void onSucceed(StatsConfig config);
        void onFailed();
    }
}

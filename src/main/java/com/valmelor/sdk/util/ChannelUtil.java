package com.valmelor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 渠道信息工具，从 AndroidManifest.xml 的 meta-data 读取。
 */
public final class ChannelUtil {

    private static final String KEY_FX_CHANNEL = "XK_FX_CHANNEL";
    private static final String KEY_CHANNEL = "KY_CHANNEL";

    /**
     * 获取发行渠道号。Returns 0 when the key is absent and -1 when the app info can't be read
     * (see {@link MetaUtils#getInt(Context, String)}).
     */
    public static int getFXChannel(Context context) {
        return MetaUtils.getInt(context, KEY_FX_CHANNEL);
    }

    /**
     * 获取渠道名，没有配置或为空时返回 fallback。
     */
    public static String getChannel(Context context, String fallback) {
        String channel = MetaUtils.getString(context, KEY_CHANNEL);
        return TextUtils.isEmpty(channel) ? fallback : channel;
    }

    private ChannelUtil() {
    }
}

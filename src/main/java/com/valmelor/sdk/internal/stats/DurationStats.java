package com.valmelor.sdk.internal.stats;

/**
 * 游戏在线时长统计。
 */
public final class DurationStats {
}

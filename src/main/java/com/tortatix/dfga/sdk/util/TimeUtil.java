package com.tortatix.dfga.sdk.util;

/**
 * 时间工具
 */
public final class TimeUtil {

    /**
     * 当前时间（毫秒）
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}

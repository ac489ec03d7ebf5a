package com.evdavan.pay.util;

public final class PayLogger {
    public static void debug(String tag, String message) {
        AppLogger.d(tag, message);
    }

    public static void info(String tag, String message) {
        AppLogger.info(tag, message);
    }
}

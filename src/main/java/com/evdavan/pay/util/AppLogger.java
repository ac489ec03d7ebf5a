package com.evdavan.pay.util;

import android.util.Log;

/**
 * The payment SDK's log; debug output only after setDebugLog(true).
 */
public final class AppLogger {
    private static boolean debugLog;

    public static void setDebugLog(boolean isDebug) {
        debugLog = isDebug;
    }

    public static void d(String tag, String message) {
        if (debugLog) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void debug(String message) {
        d("EvdavanPay", message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        if (debugLog) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}

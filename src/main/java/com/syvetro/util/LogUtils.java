package com.syvetro.util;

import android.util.Log;

/**
 * 日志工具类，setLOG(false)后不再输出
 */
public class LogUtils {

    private static boolean LOG = true;

    public static void setLOG(boolean log) {
        LOG = log;
    }

    public static void v(String tag, String msg) {
        if (LOG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}

package com.evdavan.sdk.util;

import android.util.Log;

public final class Logger {
	/**
	 * Starts false, so nothing is logged until setDebug(true).
	 */
	private static boolean enabled;

	public static void setDebug(boolean debug) {
		enabled = debug;
	}

	public static boolean isDebug() {
		return enabled;
	}

	public static void verbose(String tag, String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}

	public static void d(String tag, String message) {
		debug(tag, message);
	}

	public static void log(String tag, String message) {
		debug(tag, message);
	}

	public static void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if (enabled) {
			Log.w(tag, message);
		}
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}

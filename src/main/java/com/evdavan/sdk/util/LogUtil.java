package com.evdavan.sdk.util;

public final class LogUtil {
	public static void debug(String tag, String message) {
		Logger.debug(tag, message);
	}

	public static void log(String message) {
		Logger.debug("LogUtil", message);
	}
}

package com.evdavan.sdk.util;

public final class AppUtil {
	private static long lastClickTime;

	/**
	 * True when called again within half a second of the previous call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		lastClickTime = now;
		return interval >= 0 && interval < 500;
	}
}

package com.evdavan.sdk.util;

public final class StringUtil {
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}

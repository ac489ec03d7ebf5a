package com.evdavan.sdk.util;

import java.security.MessageDigest;

public final class Md5Util {
	/**
	 * Lower-case hex md5 of the UTF-8 bytes; "" for null.
	 */
	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

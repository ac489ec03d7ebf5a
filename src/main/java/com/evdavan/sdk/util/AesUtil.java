package com.evdavan.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
	/**
	 * AES/ECB/PKCS5Padding of the UTF-8 text with a 16-character key; null on failure.
	 */
	public static byte[] encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return cipher.doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error("AesUtil", "encrypt " + e.getMessage());
			return null;
		}
	}

	public static String decrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			Logger.error("AesUtil", "decrypt " + e.getMessage());
			return null;
		}
	}
}

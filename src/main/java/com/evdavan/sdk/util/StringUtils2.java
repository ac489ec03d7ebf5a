package com.evdavan.sdk.util;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils2 {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isPhone(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	public static boolean isPhoneNumber(String text) {
		return isPhone(text);
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isIdCardNumber(String text) {
		return text != null && ID_CARD.matcher(text.trim()).matches();
	}

	public static boolean isChinese(String text) {
		return text != null && CHINESE.matcher(text.trim()).matches();
	}

	/**
	 * 138****1234 for an 11-digit number; other text as it is.
	 */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public static String formatPhoneNumber(String phone) {
		return maskPhone(phone);
	}

	/**
	 * a***@example.com: the name keeps its first letter.
	 */
	public static String maskEmail(String email) {
		if (email == null || email.indexOf('@') < 1) {
			return email;
		}
		int at = email.indexOf('@');
		return email.charAt(0) + "***" + email.substring(at);
	}

	public static String formatPhone(String phone) {
		return maskPhone(phone);
	}

	public static String formatEmail(String email) {
		return maskEmail(email);
	}

	/**
	 * The first match of the pattern in the text, or null.
	 */
	public static String findFirst(String regex, String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = Pattern.compile(regex).matcher(text);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * The first match of the pattern in the text (ignoring case when asked), or null.
	 */
	public static String findMatch(String regex, String text, boolean ignoreCase) {
		if (text == null) {
			return null;
		}
		Matcher matcher = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(text);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * "true" (male) or "false" (female) from the second last digit of an 18-digit ID number, or
	 * the last digit of a 15-digit one; null for other text.
	 */
	public static String getGenderFromIdNumber(String idNumber) {
		if (idNumber == null) {
			return null;
		}
		String id = idNumber.trim();
		char digit;
		if (id.length() == 18) {
			digit = id.charAt(16);
		} else if (id.length() == 15) {
			digit = id.charAt(14);
		} else {
			return null;
		}
		if (!Character.isDigit(digit)) {
			return null;
		}
		return Boolean.toString((digit - '0') % 2 == 1);
	}

	/**
	 * The file path of a file: Uri, or the Uri's text for any other.
	 */
	public static String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
	}
}

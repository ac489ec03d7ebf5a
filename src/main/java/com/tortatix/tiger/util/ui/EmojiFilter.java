/*
 * Detects and strips characters treated as emoji by testing each UTF-16 char on its own against a
 * set of allowed ranges. filterEmoji runs containsEmoji first, so text with nothing to strip comes
 * back as the same instance without copying.
 */
package com.tortatix.tiger.util.ui;

import com.syvetro.util.StringUtils;

/**
 * Emoji表情过滤器
 */
public class EmojiFilter {
	/**
	 * 检测是否有emoji表情
	 * 
	 * @param source
	 *            要检测的字符串
	 * @return 一旦含有就返回true
	 */
	public static boolean containsEmoji(String source) {
		if (StringUtils.isEmpty(source)) {
			return false;
		}

		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNotEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否不是emoji表情
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return true:不是emoji表情
	 */
	private static boolean isNotEmojiCharacter(char codePoint) {
		// A char fails this test when it is a control char other than tab, LF or CR, lies in
		// 0xD800–0xDFFF, or is 0xFFFE or 0xFFFF; characters above 0xFFFF, such as most emoji,
		// arrive as two chars in that surrogate range.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 * 
	 * @param source
	 *            要过滤的字符串
	 * @return 过滤后的字符串
	 */
	public static String filterEmoji(String source) {

		if (!containsEmoji(source)) {
			return source;// 如果不包含，直接返回
		}
		// 到这里铁定包含
		StringBuilder buf = null;

		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			// Each surrogate half is judged and dropped separately, so "a" followed by a two-char
			// emoji yields "a".
			if (isNotEmojiCharacter(codePoint)) {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}

				buf.append(codePoint);
			}
		}

		// buf stays null only when every char was dropped.
		if (buf == null) {
			return "";// 全部是emoji表情
		} else {
			if (buf.length() == len) {// 这里的意义在于尽可能少的toString，因为会重新生成字符串
				buf = null;
				return source;
			} else {
				return buf.toString();
			}
		}

	}
}

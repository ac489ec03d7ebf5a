/*
 * Limits text to a weighted length in which each char in U+4E00–U+9FA5 counts twice and any other
 * char once, and refuses inserted text holding anything but ASCII letters, digits or those
 * ideographs. filter computes the weight the text would have after the edit, returns "" to refuse
 * it or source to keep it, and reports the outcome through IInputCheck.
 */
package com.tortatix.tiger.util.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 长度过滤器 (1中文 == 2英文字符数) 并过滤emoji表情
 * 
 */
public class LengthFilter implements InputFilter {

	private final String INPUT_VALIDE_REGEX = "[^a-zA-Z0-9\\u4E00-\\u9FA5]"; // 不满足输入合法的要求

	private final String CHINESE_REGEX = "[\\u4e00-\\u9fa5]";

	private int minLength;
	private int maxLength;
	private IInputCheck mInputCheck;
	private Pattern mValidInputPattern;
	private Context mContext;

	public LengthFilter(Context context, int minLength, int maxLength,
			IInputCheck inputCheck) {
		mContext = context;
		this.minLength = minLength;
		this.maxLength = maxLength;
		mInputCheck = inputCheck;
		mValidInputPattern = Pattern.compile(INPUT_VALIDE_REGEX);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// age begins as the weight of the whole current text, e.g. "ab中" weighs 4.
		int age = dest.toString().length() + getChineseCount(dest.toString());
		int len = source.toString().length() + getChineseCount(source.toString());
		if (len > 0) {
			String replaced = dest.subSequence(dstart, dend).toString();
			// For an insertion the replaced selection is taken out, so typing "x" at the end of
			// "ab中" gives age 4 plus len 1, a total of 5 that a maxLength of 4 refuses.
			age -= replaced.length() + getChineseCount(replaced);
		}

		// Invalid chars are always rejected; the callback is notified when set.
		if (mValidInputPattern.matcher(source).find()) {
			// 如果输入 不合法
			if (mInputCheck != null) {
				mInputCheck.inputInvalid();
			}
			return "";
		} else {
			if (len == 0) {// 删除操作时长度减1
				age--;
			}

			// Both bounds are inclusive: an edit passes when the total lies from minLength up to
			// maxLength.
			if (age + len > maxLength || age + len < minLength) {
				// 输入长度不合法
				if (mInputCheck != null) {
					mInputCheck.inputRedundant();
				}
				return "";
			} else {
				// 输入长度合法
				if (mInputCheck != null) {
					mInputCheck.inputValid();
				}
			}
		}
		return source;
	}

	private int getChineseCount(String content) {
		Pattern pattern = Pattern.compile(CHINESE_REGEX);
		Matcher matcher = pattern.matcher(content);
		int count = 0;
		while (matcher.find()) {
			// The pattern has no groups, so groupCount is 0 and this loop adds one per match,
			// making the result the number of matching chars.
			for (int i = 0; i <= matcher.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}

	public interface IInputCheck {

		public void inputInvalid(); // 输入不合法

		public void inputRedundant(); // 输入长度不合法

		public void inputValid(); // 输入的值合法

	}
}

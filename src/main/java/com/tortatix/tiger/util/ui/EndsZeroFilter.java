/*
 * Input filter that never alters the text: it always returns source and only reports through
 * IInputCheck whether an edit keeps a digit string within its rules. Insertions are judged by a
 * pattern test on the inserted text and by the insert offset; deletions are judged by the last two
 * chars of the current text.
 */
package com.tortatix.tiger.util.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 整数输入过滤器 不能以0打头或以0结尾（除去一个非0的位数）
 * 
 */
public class EndsZeroFilter implements InputFilter {

	// 检查输入字符的正则
	private final String INPUT_INVALIDE_REGEX = "[0$ | ^0]";
	private IInputCheck mInputCheck;
	/**
	 * Zero means no limit; otherwise inserting at exactly this offset is reported invalid, e.g.
	 * with 3, typing at offset 3 calls inputInvalid while offset 2 calls inputValid.
	 */
	private int mMaxInput; // 不能以这个数量结尾

	public EndsZeroFilter(IInputCheck inputCheck, int maxInput) {
		mInputCheck = inputCheck;
		mMaxInput = maxInput;
		mInValidInputPattern = Pattern.compile(INPUT_INVALIDE_REGEX);
	}

	private Pattern mInValidInputPattern;

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// Equal offsets mean no part of dest is replaced, which is how a typed insertion arrives;
		// a deletion arrives with a non-empty dest range.
		if (dstart == dend) {
			// 如果是添加字符
			if (!mInValidInputPattern.matcher(source).find()) {
				if (mInputCheck != null) {
					mInputCheck.inputInvalid();
				}
			} else {

				// 不能以0打头或以0结尾（除去一个非0的位数）
				if (mInputCheck != null && !TextUtils.isEmpty(source)) {
					// 如果已经输入的字符长度（dstart）不达到maxInput的长度 认为输入合法
					if (mMaxInput != 0 && dstart != mMaxInput) {
						mInputCheck.inputValid();
					} else if (mMaxInput != 0 && dstart == mMaxInput) {
						// 如果已经达到maxInput的长度 则为非法
						mInputCheck.inputInvalid();
					} else {
						// 如果maxInput为0，则是没有长度限制
						// 输入合法
						mInputCheck.inputValid();
					}
				}
			}

		} else {
			// 删除字符时
			if (mInputCheck != null && !TextUtils.isEmpty(dest.toString())
					&& dest.toString().length() > 1) {

				// Deleting the '5' in "150" at offset 1 reports deleteValid, since the last char
				// is '0' and the offset is not the last; in "12" neither test holds, so
				// deleteInvalid is called.
				if (dest.toString().charAt(dest.toString().length() - 2) == '0'
						|| (dest.toString().charAt(dest.toString().length() - 1) == '0' && dstart != dest
						.length() - 1)) {
					// 删除后输入源符合要求
					mInputCheck.deleteValid();
				} else {
					// 删除后输入源不符合要求
					mInputCheck.deleteInvalid();

				}
			}
		}
		return source;
	}

	public interface IInputCheck {

		public void inputInvalid(); // 输入的值不合法

		public void inputValid(); // 输入的值合法

		public void deleteInvalid(); // 删除的值不合法

		public void deleteValid(); // 删除的值合法

	}

}

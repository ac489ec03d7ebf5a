/*
 * Turns emoticon codes in text into inline images. A single instance loads the table of codes and
 * image names from the emotions.json asset once, in its constructor. Every later lookup scans that
 * cached list for an exact string match. txtToEmotionImg handles a string that is exactly one
 * code, and replaceByEmoticon finds codes wrapped in "{:" and ":}" inside longer text.
 * isDeleteEmotionMSG tells an editor where a code ending at the cursor starts, so the code can be
 * deleted whole.
 */
package com.tortatix.tiger.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.forum.bean.Emotion;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

public class EmotionManager {
	private static EmotionManager instance;
	private List<Emotion> mEmotionList;
	private Context context;

	private EmotionManager(Context context) {
		super();
		this.context = context;
		mEmotionList = getEmotionList();
	}

	/**
	 * Lazily creates the instance with no synchronization. The Context from the first call is kept
	 * for the life of the process, and contexts passed to later calls are ignored.
	 */
	public static EmotionManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmotionManager(context);
		}
		return instance;

	}

	public boolean isEmotionCode(String code) {
		for (Emotion emotion : mEmotionList) {
			if (emotion.getCode().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads and parses the asset again on every call. The constructor keeps one result in
	 * mEmotionList, so outside callers get a fresh list, not the cached one used for lookups.
	 */
	public List<Emotion> getEmotionList() {
		String json = FileUtils.getContentFromAssets(context, "emotions.json");
		Result<List<Emotion>> result = GsonUtils.getResult(json,
				new TypeToken<Result<List<Emotion>>>() {
				});
		return result.getResult();
	}

	/**
	 * 文字转表情
	 *
	 * @param emotionStr
	 */
	public SpannableString txtToEmotionImg(String emotionStr) {

		// The text itself is always kept. When the whole string equals a known code, a 17dp square
		// image span covers all of it; otherwise the string is returned with no spans.
		SpannableString spannableString = new SpannableString(emotionStr);

		Emotion emotion = getEmotion(emotionStr);
		if (null != emotion) {
			int resID = context.getResources().getIdentifier(
					emotion.getImageName(), "drawable",
					context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(resID);
			drawable.setBounds(0, 0, ViewUtils.dip2px(context, 17f),
					ViewUtils.dip2px(context, 17f));
			ImageSpan span = new ImageSpan(drawable);
			spannableString.setSpan(span, 0, emotionStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;

	}

	private Emotion getEmotion(String str) {
		for (Emotion emotion : mEmotionList) {
			if (emotion.getCode().equals(str)) {
				return emotion;
			}
		}
		return null;

	}

	public SpannableString replaceByEmoticon(String primiaryText) {
		SpannableString spannableString = new SpannableString(primiaryText);
		String tempText = primiaryText;
		// nextStep is the offset in primiaryText where tempText begins, so indexes found in the
		// shrinking tempText are shifted back to original positions. Example "ab{:x:}cd{:y:}": the
		// first code spans 2..7, tempText becomes "cd{:y:}" and nextStep is 7, so the second code
		// found at 2..7 spans 9..14 of the original.
		int nextStep = 0;
		while (tempText.contains("{:")) {
			int start = tempText.indexOf("{:");
			// look for the closing mark only after the opening one
			int close = tempText.indexOf(":}", start);
			if (close == -1) {
				// An opening mark with no closing mark after it ends the scan, and the rest of the
				// text stays plain.
				break;
			}
			int end = close + 2;
			Emotion emotion = getEmotion(tempText.substring(start, end));
			tempText = tempText.substring(end);
			if (emotion != null) {
				int resID = context.getResources().getIdentifier(
						emotion.getImageName(), "drawable",
						context.getPackageName());
				Drawable drawable = context.getResources().getDrawable(resID);
				drawable.setBounds(0, 0, ViewUtils.dip2px(context, 15f),
						ViewUtils.dip2px(context, 15f));

				ImageSpan span = new ImageSpan(drawable);
				spannableString.setSpan(span, start + nextStep, end
						+ nextStep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The offset advances past the candidate even when it is not a known code, so unknown
			// codes stay as text and are not scanned again.
			nextStep = nextStep + end;
		}
		return spannableString;
	}

	/**
	 * Returns the index where an emotion code ending exactly at selectionStart begins, or -1; null
	 * or empty text gives -1. selectionStart must lie in 0..length or substring throws. If the
	 * text before the cursor ends with ':', the candidate starts at the previous ':'; otherwise it
	 * starts at the last ':'. Example "hi:smile:" with cursor 9: the last ':' is at 8, the
	 * previous one at 2, so ":smile:" is tested and 2 is returned if it is a code.
	 */
	public int isDeleteEmotionMSG(String currentStr, int selectionStart) {

		int emotionStartIndex = -1;
		if (!StringUtils.isNullOrEmpty(currentStr)) {

			String beforeCursorStr = currentStr.substring(0, selectionStart);

			int lastIndexOfStar = beforeCursorStr.lastIndexOf(":");

			if (lastIndexOfStar == -1) {
				return emotionStartIndex;
			} else {

				if (lastIndexOfStar == beforeCursorStr.length() - 1) {

					String str = beforeCursorStr.substring(0,
							beforeCursorStr.length() - 1);
					lastIndexOfStar = str.lastIndexOf(":");
					if (lastIndexOfStar == -1) {
						return emotionStartIndex;
					}
					String cutStr = beforeCursorStr.substring(lastIndexOfStar,
							beforeCursorStr.length());
					if (isEmotionCode(cutStr)) {
						return lastIndexOfStar;
					}

				} else {

					String cutStr = beforeCursorStr.substring(lastIndexOfStar,
							beforeCursorStr.length());
					if (isEmotionCode(cutStr)) {
						return lastIndexOfStar;
					}

				}

			}
		}

		return emotionStartIndex;
	}

}

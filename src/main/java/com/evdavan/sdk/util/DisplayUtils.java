package com.evdavan.sdk.util;

import android.content.Context;

public final class DisplayUtils {
	/**
	 * Height of the status bar from the framework's dimen, 0 when unknown.
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

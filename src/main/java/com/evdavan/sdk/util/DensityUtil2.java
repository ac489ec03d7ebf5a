package com.evdavan.sdk.util;

import android.content.Context;

public final class DensityUtil2 {
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(Context context, int dp) {
		return dp2px(context, dp);
	}

	public static int px2dp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int dip2px(Context context, int dp) {
		return dp2px(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return dp2px(context, dp);
	}

	public static int spToPx(Context context, int sp) {
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaled + 0.5f);
	}
}

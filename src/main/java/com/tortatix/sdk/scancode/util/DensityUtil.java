package com.tortatix.sdk.scancode.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public final class DensityUtil {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }
}

package com.syvetro.util;

import android.content.Context;

/**
 * dip与像素换算
 */
public class LayoutUtils {

    /**
     * dip转像素（四舍五入）
     */
    public static int GetPixelByDIP(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 像素转dip（四舍五入）
     */
    public static int GetDIPByPixel(Context context, float pixel) {
        return (int) (pixel / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.syvetro.util;

import android.content.Context;

/**
 * dip转像素（LayoutUtils的旧名）
 */
public class DisplayUtil extends LayoutUtils {

    public static int dpToPx(Context context, float dp) {
        return GetPixelByDIP(context, dp);
    }
}

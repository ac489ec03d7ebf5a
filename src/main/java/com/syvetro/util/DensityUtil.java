package com.syvetro.util;

import android.content.Context;

/**
 * dip转像素（LayoutUtils的旧名）
 */
public class DensityUtil extends LayoutUtils {

    public static int dipToPx(Context context, float dip) {
        return GetPixelByDIP(context, dip);
    }
}

package com.brimemex.framework.base;

import android.content.Context;

import com.syvetro.util.LayoutUtils;

/**
 * dp与像素换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return LayoutUtils.GetPixelByDIP(context, dp);
    }
}

package com.evdavan.pay.util;

import android.content.Context;

public final class DensityUtil {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

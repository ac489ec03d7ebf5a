package com.evdavan.pay.util;

import android.content.Context;

public final class DbPathHelper {
    /**
     * The prefix of the payment SDK's files: the app's package name.
     */
    public static String getDbNamePrefix(Context context) {
        return context.getPackageName() + "_";
    }
}

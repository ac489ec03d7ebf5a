package com.tortatix.push.storage;

import android.content.Context;

/**
 * 推送SDK保存的设备唯一标识
 */
public final class PushPreferences {
    private static final String PREFS = "pw_push_sdk_prefs";

    private PushPreferences() {
    }

    public static void setUniqueId(Context context, String uniqueId) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("uniqueId", uniqueId).apply();
    }

    public static String getUniqueId(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("uniqueId", null);
    }
}

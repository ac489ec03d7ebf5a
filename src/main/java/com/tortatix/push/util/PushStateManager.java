package com.tortatix.push.util;

import android.content.Context;

/**
 * 记录与推送服务器最近一次成功交互的时间
 */
public final class PushStateManager {
    private static final PushStateManager INSTANCE = new PushStateManager();

    private PushStateManager() {
    }

    public static PushStateManager getInstance() {
        return INSTANCE;
    }

    public void updateState(Context context) {
        context.getApplicationContext().getSharedPreferences("pw_push_sdk_prefs", Context.MODE_PRIVATE)
                .edit().putLong("lastStateTime", System.currentTimeMillis()).apply();
    }
}

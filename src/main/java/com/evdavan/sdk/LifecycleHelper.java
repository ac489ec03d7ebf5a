package com.evdavan.sdk;

import android.app.Activity;

import com.evdavan.sdk.floatwindow.FloatWindowManager;

/**
 * Follows the game's activity (GameSystem's onResume/onPause): the float window shows while the
 * game is visible and a user is logged in, and goes when it is paused.
 */
public final class LifecycleHelper {
    private static final LifecycleHelper INSTANCE = new LifecycleHelper();

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        return INSTANCE;
    }

    public static void onActivityVisible(Activity activity) {
        if (CorePlatform.getInstance().getAccount(activity) != null) {
            FloatViewManager.getInstance().applyConfig();
            FloatWindowManager.getInstance().startFloatService2(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        FloatWindowManager.getInstance().stopFloatService2(activity);
    }
}

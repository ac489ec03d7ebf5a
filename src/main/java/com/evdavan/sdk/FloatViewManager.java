package com.evdavan.sdk;

import com.evdavan.sdk.floatwindow.FloatConfig;
import com.evdavan.sdk.floatwindow.FloatWindowManager;

/**
 * Hands the game's float view settings (EvdavanPlatform: type, side, height ratio, snapping) to
 * the float window, which shows with them from then on.
 */
public final class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();
    private boolean applied;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void applyConfig() {
        EvdavanPlatform platform = EvdavanPlatform.getInstance();
        FloatWindowManager.getInstance().applyConfig(new FloatConfig.Builder(platform.getFloatViewType())
                .setDirection(platform.getDirection())
                .setRatio(platform.getDirectionY())
                .setSnap(platform.getCanAdsorbMove())
                .build());
        applied = true;
    }

    /**
     * Applies at once when the settings were handed over before.
     */
    public synchronized void setCanAdsorbMove(boolean canAdsorbMove) {
        if (applied) {
            applyConfig();
        }
    }
}

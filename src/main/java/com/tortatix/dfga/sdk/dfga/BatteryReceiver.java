package com.tortatix.dfga.sdk.dfga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记录电量（ACTION_BATTERY_CHANGED），随事件上报
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static String batteryInfo = "";

    public static String getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            batteryInfo = String.valueOf(level * 100 / scale);
        }
    }
}

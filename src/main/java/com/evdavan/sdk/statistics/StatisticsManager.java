package com.evdavan.sdk.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.device.DeviceInfo;
import com.evdavan.sdk.device.DeviceInfoProvider;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;

/**
 * The SDK's start statistics: the first start on a device reports the device once
 * ("activateDevice"); every init counts a start.
 */
public final class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("evdavan_statistics", Context.MODE_PRIVATE);
        int starts = prefs.getInt("start_count", 0);
        prefs.edit().putInt("start_count", starts + 1).commit();
        if (starts == 0) {
            DeviceInfo info = DeviceInfoProvider.getInstance(context).getDeviceInfo();
            HashMap<String, String> params = ResourceUtil.getCommonParams(context);
            params.put("deviceType", info.getDeviceType());
            params.put("deviceId", info.getDeviceId());
            DfgaPlatform.getInstance().uploadEvent(context, 1, "activateDevice", params);
        }
    }
}

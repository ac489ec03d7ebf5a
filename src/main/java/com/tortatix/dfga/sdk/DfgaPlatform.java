package com.tortatix.dfga.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tortatix.dfga.sdk.alarm.AlarmScheduler;
import com.tortatix.dfga.sdk.alarm.PreferenceStore;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.config.SdkConfig;
import com.tortatix.dfga.sdk.db.DfgaDbHelper;
import com.tortatix.dfga.sdk.dfga.BatteryReceiver;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.util.DeviceInfo2;
import com.tortatix.dfga.sdk.util.Logger;
import com.tortatix.dfga.sdk.util.TimeUtil;

import java.util.HashMap;

/**
 * 统计 SDK 入口：initAppInfo 登记应用与渠道，uploadEvent 记录事件（带设备信息保存在本地），
 * 由 UploadEventService 与定时任务按配置的间隔和每批条数上传。
 */
public class DfgaPlatform {
    private static final String TAG = "Dfga_Platform";
    private static final DfgaPlatform instance = new DfgaPlatform();

    private Context context;
    private DfgaDbHelper dbHelper;
    private String sessionId;
    private volatile boolean initialized = false;

    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the one-shot alarm has fired: the next upload sets a new one
            new PreferenceStore(context);
            PreferenceStore.setAlarmStarted(false);
            startUploadService(context, UploadEventService.ACTION_CLIENT_OR_MONITOR_LOG_UPLOAD, null);
        }
    };

    public static DfgaPlatform getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
        Logger.setDebugMode(debug);
    }

    public boolean isUninitialized() {
        return !initialized;
    }

    public DfgaDbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * @param taskId    任务号（1..3）
     * @param appId     应用ID
     * @param channelId 渠道号
     * @param version   任务版本
     */
    public synchronized void initAppInfo(Context ctx, int taskId, int appId, int channelId, String version) {
        Context appContext = ctx.getApplicationContext();
        if (context != appContext) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            context = appContext;
            dbHelper = new DfgaDbHelper(appContext);
            sessionId = DeviceInfo2.generateRandomId(appContext);
            appContext.registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            IntentFilter alarmFilter = new IntentFilter(AlarmScheduler.alarmActionPrefix + appContext.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(alarmReceiver, alarmFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(alarmReceiver, alarmFilter);
            }
            new PreferenceStore(appContext);
            // a new process has no pending alarm of its own yet
            PreferenceStore.setAlarmStarted(false);
        }
        new PreferenceStore(appContext);
        PreferenceStore.setTaskAppId(taskId, appId);
        PreferenceStore.setTaskChannelId(taskId, channelId);
        PreferenceStore.setTaskVersion(taskId, version);
        dbHelper.devices().create(collectDeviceInfo(appContext));
        initialized = true;
        startUploadService(appContext, UploadEventService.ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD, UploadEventService.FLAG_FIRST_START);
    }

    /**
     * 记录一个事件；本地事件达到每批条数时开始上传
     */
    public void uploadEvent(Context ctx, int taskId, String eventKey, HashMap<String, String> extra) {
        if (isUninitialized()) {
            Logger.info(TAG, "not initialized, event dropped: " + eventKey);
            return;
        }
        Event event = new Event(String.valueOf(taskId), String.valueOf(PreferenceStore.getTaskAppId(taskId)),
                PreferenceStore.getTaskVersion(taskId), sessionId, eventKey,
                String.valueOf(PreferenceStore.getTaskChannelId(taskId)), String.valueOf(TimeUtil.now()),
                DeviceInfo2.getUniqueId(context), DeviceInfo2.getBatteryInfo(), DeviceInfo2.getLocation(context), extra);
        dbHelper.events().create(event);
        Logger.debug(TAG, "event recorded: " + eventKey);
        if (dbHelper.events().countOf() == PreferenceStore.getPiece()) {
            startUploadService(context, UploadEventService.ACTION_CLIENT_LOG_UPLOAD, null);
        }
    }

    private static DeviceInfo collectDeviceInfo(Context c) {
        return new DeviceInfo(SdkConfig.sdkVersion, DeviceInfo2.getUniqueId(c), DeviceInfo2.getModel(),
                DeviceInfo2.getDeviceModel(), DeviceInfo2.getOsVersion(), DeviceInfo2.getBuildHost(),
                DeviceInfo2.getCarrier(c), DeviceInfo2.getMacAddress(c), DeviceInfo2.getBlankValue(),
                DeviceInfo2.getEmptyValue(), DeviceInfo2.getIpAddress(), DeviceInfo2.getNetworkType(c),
                DeviceInfo2.getPlatformType(), DeviceInfo2.getScreenResolution(c), DeviceInfo2.getWifiName(c),
                DeviceInfo2.getWifiBssid(c), DeviceInfo2.getTotalMemory(c), DeviceInfo2.getStorageSize());
    }

    private static void startUploadService(Context c, String action, String type) {
        try {
            Intent intent = new Intent(c, UploadEventService.class);
            intent.setAction(action);
            if (type != null) {
                intent.setType(type);
            }
            c.startService(intent);
        } catch (Exception e) {
            Logger.error(TAG, "start upload service: " + e);
        }
    }
}

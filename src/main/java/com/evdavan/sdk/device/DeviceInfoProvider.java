package com.evdavan.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.pay.util.DigestUtil;

/**
 * Reads the device's info once; ids that need a permission the app lacks stay empty.
 */
public final class DeviceInfoProvider {
    private static DeviceInfoProvider instance;
    private final Context context;
    private DeviceInfo deviceInfo;

    private DeviceInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            DeviceInfo info = new DeviceInfo();
            info.setDeviceType(Build.MODEL);
            String name = Settings.Global.getString(context.getContentResolver(), "device_name");
            info.setDeviceName(name == null ? Build.MODEL : name);
            info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                info.setImei(DeviceUtil.getDeviceId3(context));
            } catch (SecurityException e) {
                info.setImei("");
            }
            try {
                info.setPhoneNumber(DeviceUtil.getPhoneNumber(context));
            } catch (SecurityException e) {
                info.setPhoneNumber("");
            }
            try {
                info.setDeviceId(DeviceUtil.getDeviceFingerprint(context));
            } catch (SecurityException e) {
                info.setDeviceId(DigestUtil.digest(String.valueOf(info.getAndroidId())));
            }
            deviceInfo = info;
        }
        return deviceInfo;
    }
}

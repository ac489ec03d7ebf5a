package com.evdavan.sdk.common;

import android.content.Context;

import java.util.HashMap;

/**
 * By-name resource lookups and the device's event parameters, as ResourceUtil has them.
 */
public final class DeviceInfoUtil {

    public static int getResourceId(Context context, String name, String type) {
        return ResourceUtil.getResourceId(context, name, type);
    }

    public static int getId(Context context, String name, String type) {
        return ResourceUtil.getResourceId(context, name, type);
    }

    public static int getIdentifier(Context context, String name, String type) {
        return ResourceUtil.getResourceId(context, name, type);
    }

    public static String getString(Context context, String name) {
        return ResourceUtil.getString(context, name);
    }

    /**
     * The event parameters: app, channel and the logged-in user.
     */
    public static HashMap<String, String> getDeviceInfo(Context context) {
        return ResourceUtil.getEventParams(context);
    }
}

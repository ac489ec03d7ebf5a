package com.evdavan.pay.resource;

import android.content.Context;

/**
 * Looks the payment SDK's resources up by name in the app's own package.
 */
public final class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name, String type) {
        return getResourceId(context, name, type);
    }

    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The SDK version string (lib_laohusdk_version), or the default when there is none.
     */
    public static String getSdkVersion(Context context, String defaultValue) {
        String version = getString(context, "lib_laohusdk_version");
        return version.length() == 0 ? defaultValue : version;
    }
}

package com.tortatix.push.util;

import android.content.Context;

/**
 * 按名字查找应用包中的资源
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}

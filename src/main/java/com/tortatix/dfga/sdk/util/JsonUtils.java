package com.tortatix.dfga.sdk.util;

import java.lang.reflect.Type;

public final class JsonUtils {

    /**
     * Returns null after printing the stack trace if serialization throws.
     */
    public static <T> String toJson(T t, Type type) {
        String str;
        Throwable e;
        String fallback = null;
        try {
            str = JsonUtil.gson().toJson(t, type);
        } catch (Exception ex) {
            e = ex;
            str = fallback;
            e.printStackTrace();
            return str;
        }
        return str;
    }
}

/*
 * Serializes a value to JSON for an explicit Type; any exception is printed and yields null
 * instead of propagating.
 */
package com.tortatix.dfga.sdk.util;

import java.lang.reflect.Type;

public final class JsonUtils {

    public static <T> String toJson(T t, Type type) {
        String str;
        try {
            str = JsonUtil.gson().toJson(t, type);
        } catch (Exception ex) {
            str = null;
            ex.printStackTrace();
            return str;
        }
        return str;
    }
}

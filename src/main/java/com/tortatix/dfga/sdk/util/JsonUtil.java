package com.tortatix.dfga.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

/**
 * JSON 转换：只处理带 @Expose 的字段，字段的 JSON 名取自 @SerializedName
 */
public final class JsonUtil {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(HashMap map) {
        return GSON.toJson(map);
    }
}

package com.tortatix.dfga.sdk.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thirdparty.json.bind.annotations.Exposed;
import com.thirdparty.json.bind.annotations.JsonKey;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * JSON 转换：只处理带 @Exposed 的字段，字段的 JSON 名取自 @JsonKey
 */
public final class JsonUtil {
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exposed.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JsonKey key = f.getAnnotation(JsonKey.class);
                    return key != null ? key.name() : f.getName();
                }
            })
            .create();

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(HashMap map) {
        return GSON.toJson(map);
    }
}

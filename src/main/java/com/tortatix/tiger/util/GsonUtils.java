package com.tortatix.tiger.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 与对象之间的转换
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * 按TypeToken解析，空串返回null
     */
    public static <T> T getResult(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return sGson.fromJson(json, typeToken.getType());
    }

    /**
     * 按类解析，空串返回null
     */
    public static <T> T getResult(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return sGson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return sGson.fromJson(json, type);
    }

    public static String toJson(Object object, Type type) {
        return sGson.toJson(object, type);
    }

    /**
     * 把一层JSONObject转成键值表，值取其字符串形式
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.get(key).toString());
        }
        return map;
    }
}

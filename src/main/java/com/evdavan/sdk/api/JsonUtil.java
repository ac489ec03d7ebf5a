/*
 * Parses JSON into the generic type a TypeToken captures, with a new Gson that reads only @Expose
 * fields.
 */
package com.evdavan.sdk.api;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public final class JsonUtil {
    public static <T> T fromJson2(String json, TypeToken<T> typeOfT) throws JSONException {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, typeOfT.getType());
    }
}

/*
 * Deserializes JSON text into the type captured by a TypeToken, using the shared Gson from
 * JsonUtil; passing the Type keeps generic arguments.
 */
package com.tortatix.dfga.sdk.net;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.util.JsonUtil;

import org.json.JSONException;

public final class JsonParser {

	public static <T> T fromJson(String json, TypeToken<T> typeToken)  throws JSONException {
		return  JsonUtil.gson().fromJson(json, typeToken.getType());
 	}
}

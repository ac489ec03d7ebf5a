package com.tortatix.dfga.sdk.net;

import com.c.a.a.c.a_2;
import com.c.a.a.g;

import org.json.JSONException;

public final class JsonParser {

	/**
	 * The target type comes from getType() on the passed object, so each result type needs its own
	 * anonymous subclass.
	 */
	public static <T> T fromJson(String paramString, a_2<T> paramABooleanResponse)  throws JSONException {
		return  new g().b().i().a(paramString, paramABooleanResponse.getType());
 	}
}

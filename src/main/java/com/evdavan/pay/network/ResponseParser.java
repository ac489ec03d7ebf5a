/*
 * Turns payment-plugin reply strings and server JSON into result objects. parsePayResult splits a
 * "key={value};key={value}" reply with parseKeyValue into a JSONObject, then strips the outer
 * braces from resultStatus, memo and result. parseResponse maps a JSON string onto the generic
 * type from a Gson TypeToken.
 */
package com.evdavan.pay.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evdavan.pay.bean.AlipayPluginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把网络请求回来的字符串解析成对象
 */
public final class ResponseParser {

	/**
	 * 解析 resultStatus={9000};memo={};result={partner= 的解析
	 */
	public static AlipayPluginResult parsePayResult(String strContent) {
		AlipayPluginResult result = null;
		try {
			result = new AlipayPluginResult();
			// For example, "resultStatus={9000};memo={};result={x}" gives code 9000, msg "" and
			// result "x".
			JSONObject content = parseKeyValue(strContent, ";");
			// getString throws JSONException when the key is missing, so any of the three keys
			// being absent makes the method return null.
			String resultStatus = content.getString("resultStatus");
			if (!TextUtils.isEmpty(resultStatus)) {
				// 去掉前后的大括号
				resultStatus = resultStatus.substring(1,
						resultStatus.length() - 1);
				result.setCode(Integer.valueOf(resultStatus));
			}
			String memo = content.getString("memo");
			if (!TextUtils.isEmpty(memo)) {

				// 去掉前后的大括号
				memo = memo.substring(1, memo.length() - 1);
				result.setMsg(memo);
			}
			String subcontent = content.getString("result");
			if (!TextUtils.isEmpty(subcontent)) {
				// 去掉前后的大括号
				subcontent = subcontent.substring(1, subcontent.length() - 1);
				result.setResult(subcontent);
			}
			return result;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; a partly filled result is discarded.
		return null;
	}

	public static <T> T parseResponse(String jsonString,
			TypeToken<T> typeToken) throws JSONException {
		// Only fields marked @Expose are read, and a new Gson instance is built on every call.
		final Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation().create();
		return gson.fromJson(jsonString, typeToken.getType());
	}

	private static JSONObject parseKeyValue(String strContent, String seperator) {
		JSONObject content = new JSONObject();
		try {
			String[] contents = strContent.split(seperator);
			for (int i = 0; i < contents.length; i++) {
				// The key is the text before the first '=', and the value is everything after it,
				// so values may contain '='. For example, "result={a=b}" gives key "result" and
				// value "{a=b}".
				String[] keyValue = contents[i].split("=");
				content.put(keyValue[0],
						contents[i].substring(keyValue[0].length() + 1));
			}
		} catch (Exception e) {
			// A segment without '=' makes substring throw, and the catch ends the loop, so later
			// segments are dropped but earlier ones are kept.
			e.printStackTrace();
		}
		return content;
	}

}

/*
 * Stores one SdkConfig as Gson JSON under the key "config" in the app's private preferences file,
 * which is also named "config". A null context makes load return null and save do nothing; save
 * also skips a null config, and a missing or empty entry loads as null.
 */
package com.evdavan.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class ConfigStore {
  public static SdkConfig loadConfig(Context context) {
    SdkConfig result = null;
    if (context != null) {
      Context appContext = context.getApplicationContext();
      SharedPreferences prefs = appContext.getSharedPreferences(
          "config", Context.MODE_PRIVATE);
      String raw = prefs.getString("config", "");
      if (!TextUtils.isEmpty(raw)) {
        Type type = new TypeToken<SdkConfig>() {}.getType();
        result = new Gson().fromJson(raw, type);
      }
    }
    return result;
  }

  public static void saveConfig(Context c, SdkConfig config) {
    if (c != null && config != null) {
      Context appContext = c.getApplicationContext();
      SharedPreferences prefs = appContext.getSharedPreferences(
          "config", Context.MODE_PRIVATE);
      String raw = new Gson().toJson(config);
      // commit writes to disk before it returns.
      prefs.edit().putString("config", raw).commit();
    }
  }
}

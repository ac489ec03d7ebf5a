/*
 * Stores and reads one string in the app's private SharedPreferences file, which is named after
 * the package, under a single fixed key.
 */
package com.tortatix.tiger.module.im.room.keystore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 敏感数据保存类 用来保存数据库密钥的安全密语
 */
public class SaveDataUtil {
    private Context context;
    private SharedPreferences sharedPreferences;
    private final String securityPhrase = "security";


    public SaveDataUtil(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setSecurityPhrase(String key) {
        // apply() writes to disk in the background, but a read made right after it already sees
        // the new value.
        sharedPreferences.edit().putString(securityPhrase, key).apply();
    }

    public String getSecurityPhrase() {
        // Returns null until a value has been set.
        return sharedPreferences.getString(securityPhrase, null);
    }
}

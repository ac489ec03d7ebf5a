/*
 * Extracts the text after "package:" in an intent's data string, e.g. "package:com.example.app"
 * gives "com.example.app".
 */
package com.tortatix.push.util;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Intent的工具类
 */

public class IntentUtils {

    public static String getPackageNameFromIntent(Intent intent){
        if (intent == null ||  TextUtils.isEmpty(intent.getDataString())) {
            return "";
        }
        // If the prefix is absent, indexOf gives -1 and the cut starts at index 7.
        int position = intent.getDataString().indexOf("package:");
        return intent.getDataString().substring(position + "package:".length(), intent.getDataString().length());
    }
}

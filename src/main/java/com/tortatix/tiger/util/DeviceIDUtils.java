/*
 * Produces one device identifier and caches it through SharedPreferencesManager: the first call
 * joins ANDROID_ID, telephony device id and Wi-Fi MAC, passes the text through CacheKeys.toKey and
 * saves it, and later calls return the saved value. Each part getter normalizes its source so that
 * unusable values do not enter the key.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvetro.util.CacheKeys;
import com.tortatix.tiger.common.SharedPreferencesManager;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIDUtils {
    public static String getUniqueId(Context context) {
        // Empty parts drop out of the concatenation. The first value is kept, so that a random
        // ANDROID_ID stand-in does not change the id between calls.
        String uniqueId = SharedPreferencesManager.getUniqueId(context);
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = CacheKeys.toKey(getAndroidId(context) + getDeviceId(context) + getMac(context));
            SharedPreferencesManager.saveUniqueId(context, uniqueId);
        }
        return uniqueId;
    }

    public static String getAndroidId(final Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // 无效的ANDROID_ID时使用随机值
        if (id == null || id.equals("9774d56d682e549c") || id.length() < 15) {
            final SecureRandom random = new SecureRandom();
            // The BigInteger is uniform in [0, 2^64), so the text has at most 16 lowercase hex
            // digits, fewer when leading bits are zero.
            id = new BigInteger(64, random).toString(16);
        }

        return id;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        // An empty id, fifteen zeros, or "0" counts as no id and yields "".
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("000000000000000") || deviceId.equals("0")) {
            return "";
        }
        deviceId = deviceId.toLowerCase();
        return deviceId;
    }

    public static String getMac(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) {
            return "";
        }
        String mac = mWifiManager.getConnectionInfo().getMacAddress();
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        // For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" here and "AABBCCDDEEFF" after
        // upper-casing.
        mac = mac.replace(":", "");
        // A value made only of colons is empty after the replace.
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        mac = mac.toUpperCase();
        return mac;
    }
}

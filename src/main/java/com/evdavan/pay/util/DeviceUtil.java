/*
 * Reads device details from Android system services and files: Bluetooth name, IMEI, Wi-Fi MAC,
 * Android ID, phone number and total memory. getDeviceFingerprint joins the Android ID, IMEI and
 * MAC and digests them, and PayApi sends that value as deviceId on every request. getAndroidId
 * falls back to a random ID stored in PreferenceStore, so the fingerprint stays the same across
 * calls even without a system Android ID.
 */
package com.evdavan.pay.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evdavan.pay.core.PreferenceStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 获取设备的信息
 * 
 */
public final class DeviceUtil {
    /**
     * A pair of device identifier strings.
     */
    public static final class Pair {
        /**
         * Both fields start as empty strings, not null.
         */
        public String first = "";

        public String second = "";
    }

    /**
     * 获得系统蓝牙名
     */
    public static String getBluetoothName() {
        // Returns "" when there is no adapter, when the name is null, or when any exception is
        // thrown.
        String bluetoothName = "";

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();

            if (bluetoothAdapter == null) {
                // Device not bluetooth enabled.
                return "";
            }
            bluetoothName = bluetoothAdapter.getName();

            if (bluetoothName == null) {
                bluetoothName = "";
            }
        } catch (Exception e) {
        }
        return bluetoothName;
    }

    /**
     * 获取小写的IMEI，无效时返回空字符串
     */
    public static String getDeviceId3(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = tm.getDeviceId();
        AppLogger.debug("DeviceUtil", "Device ID is : "
                + (!TextUtils.isEmpty(szImei) && !szImei
                        .equals("000000000000000") && !szImei.equals("0") ? szImei
                        .toLowerCase() : ""));
        // Empty, fifteen-zero and "0" values count as invalid and give ""; valid values are
        // lowercased.
        return !TextUtils.isEmpty(szImei) && !szImei.equals("000000000000000")
                && !szImei.equals("0") ? szImei.toLowerCase() : "";
    }

    public static String getMacAddress3(Context context) {
        String mac_address = "";
        WifiManager wifiMan = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null) {
            AppLogger.debug("DeviceUtil", "wifiManager is null, do not get Mac");
            return "";
        }
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        mac_address = wifiInf.getMacAddress();

        if (TextUtils.isEmpty(mac_address)) {
            AppLogger.debug("DeviceUtil", "mac is null, do not get Mac");
            return "";
        }

        // Colons are removed and the result is uppercased, so "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF".
        mac_address = mac_address.replace(":", "");
        AppLogger.debug("DeviceUtil",
                "Mac is : "
                        + (TextUtils.isEmpty(mac_address) ? "" : mac_address
                                .toUpperCase()));
        return TextUtils.isEmpty(mac_address) ? "" : mac_address.toUpperCase();
    }

    /**
     * 获取Android ID，系统未提供有效值时使用本地保存的或新生成的随机值
     * 
     * @param context
     * @return Android ID
     */
    public static String getAndroidId(Context context) {
        String androidID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A system value is used only when it has at least 15 characters; otherwise the stored
        // value is used, or a new one is made.
        if (androidID == null || androidID.equals("")
                || androidID.length() < 15) {
            AppLogger.debug("DeviceUtil", "Android ID do not get from system, so generate it");
            androidID = PreferenceStore.getInstance().getDeviceAndroidId(
                    context);
            if (TextUtils.isEmpty(androidID)) {
                // A random 64-bit number in hex. Leading zeros are dropped, so it can be shorter
                // than 16 characters.
                SecureRandom secureRandom = new SecureRandom();
                androidID = new BigInteger(64, secureRandom).toString(16);
                // Saving the generated ID makes later calls, and so the device fingerprint, return
                // the same value.
                PreferenceStore.getInstance().setDeviceAndroidId(context,
                        androidID);

            }
        }
        AppLogger.debug("DeviceUtil", "Android ID is :" + androidID);
        return androidID;
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = mTelephonyMgr.getLine1Number();

        // Keeps the last 11 characters, which drops any prefix; a 13-character value keeps its
        // final 11. Shorter or empty values give null, not "".
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
            // 手机号码
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
        } else {
            // cannot get phone number
            phoneNumber = null;
        }
        return phoneNumber;
    }

    /**
     * Returns the total memory size.
     * 
     * @param context
     */
    public static long getTotalMemory(Context context) {
        // On API 16 and above the value comes from ActivityManager.MemoryInfo.totalMem in bytes.
        // Older versions read /proc/meminfo.
        long total_memory = 0;
        // 获得MemoryInfo对象
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            // 获得系统总内存，保存在MemoryInfo对象上
            activityManager.getMemoryInfo(memInfo);
            total_memory = memInfo.totalMem;
        } else {
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader bufferedReader = new BufferedReader(
                        fileReader);
                String content = bufferedReader.readLine();
                // Only the first line is read, and its second whitespace-separated field is taken
                // as kilobytes. For example, "MemTotal: 2048 kB" gives 2048 × 1024 = 2097152
                // bytes. File errors leave the result at 0.
                String[] parts = content.split("\\s+");
                String number = parts[1];
                // 获得系统总内存，单位是KB
                int totalMemorySize = Integer.valueOf(number).intValue();
                // 把单位转换为B
                total_memory = totalMemorySize * 1024;
                bufferedReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total_memory;
    }

    public static String getDeviceFingerprint(Context context) {
        String deviceFingerprint = "";

        // The three parts are joined with no separator before digesting, so an empty IMEI or MAC
        // just drops out of the input.
        String deviceIdentity = getAndroidId(context) + getDeviceId3(context)
                + getMacAddress3(context);
        deviceFingerprint = DigestUtil.digest(deviceIdentity);

        return deviceFingerprint;
    }

    /**
     * The device's id for the game: its fingerprint.
     */
    public static String getUniqueId(Context context) {
        // Returns the same digest that PayApi sends as deviceId.
        return getDeviceFingerprint(context);
    }
}

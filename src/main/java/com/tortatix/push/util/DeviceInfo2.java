/*
 * Collects device identifiers, display size and storage state, falling back on values cached
 * through IconResolver when the system gives nothing usable. getUniqueId joins the Android ID, the
 * telephony device ID and the Wi-Fi MAC, hashes the joined string and stores it in
 * PushPreferences, where getCachedId reads it back. getDeviceId and getMacAddress return an empty
 * string when they cannot read a value, so the join still goes ahead.
 */
package com.tortatix.push.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortatix.push.manager.IconResolver;
import com.tortatix.push.storage.PushPreferences;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 设备信息工具类
 */
public final class DeviceInfo2 {

  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * 获取用户手机IMEI号，即设备码；无权限或获取失败时返回空字符串
   *
   * @param act 当前Activity对象
   * @return 用户手机IMEI号
   */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getDeviceId(Activity act) {
    // A null activity gives an empty ID instead of throwing.
    if (act == null) {
      return "";
    }
    // From API 23 READ_PHONE_STATE is a runtime permission, so it is checked before the telephony
    // call; older releases grant it at install time and are read directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int checkPermission = act.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
      if (checkPermission == PackageManager.PERMISSION_GRANTED) {
        return readDeviceId(act);
      } else {
        return "";
      }
    } else {
      return readDeviceId(act);
    }
  }


  /**
   * 获取手机MAC地址
   *
   * @param context 当前的Context对象
   * @return 返回手机MAC地址
   */
  public static String getMacAddress(Context context) {
    // Once a MAC has been cached through IconResolver, later calls return it without touching the
    // system.
    String macAddress = IconResolver.getInstance().getMacAddress(context);
    if (TextUtils.isEmpty(macAddress)) {
      // The WifiManager only serves as a presence check; the address itself comes from the sysfs
      // file read by getWlanMacAddress.
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (wifiManager == null) {
        return "";
      }
      macAddress = getWlanMacAddress();
      if (TextUtils.isEmpty(macAddress)) {
        return "";
      }
      // For example "aa:bb:cc:dd:ee:ff" is cached as "AABBCCDDEEFF".
      macAddress = macAddress.replace(":", "").toUpperCase();
      IconResolver.getInstance().saveMacAddress(context, macAddress);
    }
    return macAddress;
  }


  /**
   * 获取当前手机系统版本号
   *
   * @return 系统版本号
   */
  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * 获取唯一标识，并将其保存
   *
   * @return 设备唯一标识
   */
  public static String getUniqueId(Activity act) {
    // Each call recomputes and overwrites the stored ID, so it changes if any part changes; for
    // example, granting READ_PHONE_STATE later turns an empty device ID into a real one and gives
    // a different hash.
    String androidId = getAndroidId(act);
    String sDeviceId = getDeviceId(act);
    String mac = getMacAddress(act);
    TraceLog.debug("androidId = " + androidId + "   sDeviceId=" + sDeviceId + "   mac=" + mac);
    String mUniqueId = HashUtils.hash(androidId + sDeviceId + mac);
    PushPreferences.setUniqueId(act, mUniqueId);
    return mUniqueId;
  }

  public static String getAndroidId(Context context) {
    String ANDROID_ID = Settings.Secure.
        getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // A null ID, one equal to the hard-coded value or one shorter than 15 characters is replaced
    // by a random 64-bit number in hex, made once and cached. toString(16) drops leading zeros, so
    // the cached string can be shorter than 16 characters.
    if (ANDROID_ID == null || ANDROID_ID.equals("9774d56d682e549c") || ANDROID_ID.length() < 15) {
      if (TextUtils.isEmpty(IconResolver.getInstance().getAndroidId(context))) {
        SecureRandom random = new SecureRandom();
        String str = new BigInteger(64, random).toString(16);
        IconResolver.getInstance().saveAndroidId(context, str);
      }
      // The stored value is read back instead of using str, so every call after the first returns
      // the same cached string.
      ANDROID_ID = IconResolver.getInstance().getAndroidId(context);
    }
    return ANDROID_ID;
  }

  @SuppressLint("MissingPermission")
  private static String readDeviceId(Activity act) {
    TelephonyManager telephonyManager = (TelephonyManager) act
        .getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null) {
      return "";
    }
    try {
      // The result goes into the shared static field; if the call throws, the field keeps the
      // value from an earlier call.
      cachedDeviceId = telephonyManager.getDeviceId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An empty value, fifteen zeros or "0" counts as no ID; valid IDs are returned in lower case.
    if (TextUtils.isEmpty(cachedDeviceId) || cachedDeviceId.equals("000000000000000")
        || cachedDeviceId.equals("0")) {
      return "";
    }
    return cachedDeviceId.toLowerCase();
  }

  public static String getCachedId(Context context) {
    return PushPreferences.getUniqueId(context);
  }

  private static String cachedDeviceId = "";

  /**
   * Only the MEDIA_MOUNTED state counts, so a read-only mount gives false.
   */
  public static boolean isSdCardMounted() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * Runs cat as a child process on the wlan0 address file and returns the first line, trimmed; it
   * gives null if the command fails or prints nothing. The finally block closes the reader and
   * destroys the process either way.
   */
  private static String getWlanMacAddress() {
    String mac = null;
    String str = "";
    Process pp = null;
    LineNumberReader input = null;
    try {
      pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      input = new LineNumberReader(ir);
      for (; null != str; ) {
        str = input.readLine();
        if (str != null) {
          mac = str.trim();
          break;
        }
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) {
        }
      }
      if (pp != null) {
        pp.destroy();
      }
    }
    return mac;
  }

  /**
   * Width first, then height, from the current display metrics, e.g. "1080x2340".
   */
  public static String getScreenResolution(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.widthPixels
        + "x"
        + dm.heightPixels;
  }
}

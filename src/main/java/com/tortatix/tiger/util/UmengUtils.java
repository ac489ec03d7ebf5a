/*
 * Sets up Umeng analytics with the install channel and forwards lifecycle and sign-in events to
 * MobclickAgent. It also gathers a device fingerprint as JSON. getDeviceInfo combines the
 * telephony device ID, a MAC address and ANDROID_ID in a fallback chain, and getMac picks the MAC
 * route by API level. checkPermission gates each permission-bound lookup, so a missing permission
 * yields an empty value instead of an exception.
 */
package com.tortatix.tiger.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvetro.util.LogUtils;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.tiger.common.Constants;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @describe UmengUtils.java
 */

public class UmengUtils {
    public final static String DEFAULT_CHANNEL = "TortaTix_1";

    public static void init(Context context) {
        // The channel comes from the APK's packed market info, with DEFAULT_CHANNEL when none is
        // found.
        String channel = PackerNg.getMarket(context, DEFAULT_CHANNEL);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APPKEY", channel));
        MobclickAgent.setDebugMode(!Constants.RELEASE);
        LogUtils.d("channel", channel);
        MobclickAgent.setCatchUncaughtExceptions(true);

    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onProfileSignIn(LOGIN_TYPE type, long userId) {
        // A user ID of 0 is taken as no user, so nothing is reported.
        if (userId == 0) {
            return;
        }
        String uid = String.valueOf(userId);
        // SELF carries a null type, so it uses the overload without a provider; the others pass
        // their provider code.
        if (type.type == null) {
            MobclickAgent.onProfileSignIn(uid);
        } else {
            MobclickAgent.onProfileSignIn(type.type, uid);
        }
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public enum LOGIN_TYPE {
        SELF(null), QQ("QQ"), WEIBO("WB"), TORTATIX("WM");

        String type;

        private LOGIN_TYPE(String type) {
            this.type = type;
        }
    }


    /**
     * 外部接口调用 会获取到MAC 和DeviceID
     *
     * @return
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;
            // The device ID is read only when READ_PHONE_STATE is granted; otherwise it stays null
            // and the fallbacks below take over.
            if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = getMac(context);

            json.put("mac", mac);

            // The device_id fallback order is telephony ID, then MAC, then ANDROID_ID. The "mac"
            // field is written before this, so it holds the MAC as found.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMac(Context context) {
        String macSerial = null;
        if (context == null) {
            return "";
        }
        // Below Marshmallow, the WifiManager route is used directly. From Marshmallow on, the
        // NetworkInterface route is tried first, with WifiManager as the fallback when it gives an
        // empty result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macSerial = getMacBySystemInterface(context);
        } else {
            macSerial = getMacByJavaAPI();
            if (TextUtils.isEmpty(macSerial)) {
                macSerial = getMacBySystemInterface(context);
            }
        }

        return macSerial;
    }

    @TargetApi(9)
    private static String getMacByJavaAPI() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();

                // Only the first interface named wlan0 or eth0 is read; if it has no hardware
                // address, the method returns null without trying any other interface.
                if ("wlan0".equals(iF.getName()) || "eth0".equals(iF.getName())) {
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits plus a colon. Bytes 0x0A and
                        // 0x1B give "0A:1B:"; the trailing colon is dropped below, and the result
                        // is lowercased to "0a:1b".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac = buf.toString();
                    return mac.toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {

        }

        // Reached when no wlan0 or eth0 interface exists or when the scan throws, since the catch
        // above swallows every Throwable.
        return null;
    }

    private static String getMacBySystemInterface(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Without ACCESS_WIFI_STATE this returns "" rather than null, unlike the
            // NetworkInterface route.
            if (checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            } else {
                return "";
            }

        } catch (Throwable e) {

        }
        return "";
    }

    public static boolean checkPermission(final Context context, final String permission) {
        if (context == null) {
            return false;
        }
        boolean bRet = true;
        // From Marshmallow on, Context.checkSelfPermission is called through reflection, and any
        // failure of that call counts as denied; earlier releases ask PackageManager about this
        // app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class cls = Class.forName("android.content.Context");
                Method declaredMethod = cls.getMethod("checkSelfPermission", String.class);
                int result = (int) declaredMethod.invoke(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    bRet = false;
                }
            } catch (Throwable e) {
                bRet = false;
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                bRet = false;
            }
        }
        return bRet;
    }

}

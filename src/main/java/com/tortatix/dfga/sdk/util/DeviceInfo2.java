/*
 * Gathers device, network, location, storage and identity attributes as strings, one static method
 * each, and most methods catch failures and answer "" rather than throw. getUniqueId hashes the
 * combined results of the private getAndroidId, getImei and getMacAddress and stores the hash,
 * while generateRandomId hashes the IMEI with the time and a random number. getLocation and
 * locationListener share the static latitude and longitude fields: a cached fix is copied in
 * directly, otherwise the listener is registered and fills the fields for later calls.
 */
package com.tortatix.dfga.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tortatix.dfga.sdk.alarm.PreferenceStore;
import com.tortatix.dfga.sdk.dfga.BatteryReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public final class DeviceInfo2 {

    /**
     * Both stay 0.0 until a fix is copied in, and getLocation treats a 0.0 in either as no
     * location.
     */
    private static double latitude;
    private static double longitude;

    // 获取机型
    public static String getDeviceModel() {
        String str = "";
        try {
            str = Build.MODEL;
            // The null guard makes this method return "" instead of null, unlike getModel, which
            // returns the field unchecked.
            if (str == null) {
                str = "";
            }
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    // 设备标识
    public static String getUniqueId(Context context) {
        String hash;
        try {
            new PreferenceStore(context);
            String uniqueId = PreferenceStore.getUniqueId();
            // The hash is computed only when nothing is stored and is then saved, so later calls
            // return the same id even though getAndroidId can produce a new random value on each
            // call. If hashing or storing throws, the method returns "" and the computed hash is
            // discarded.
            if (TextUtils.isEmpty(uniqueId)) {
                hash = HashUtils.hash(getAndroidId(context) + getImei(context) + getMacAddress(context));
                PreferenceStore.setUniqueId(hash);
            } else {
                hash = uniqueId;
            }
        } catch (Exception e) {
            hash = "";
        }
        return hash;
    }

    // 操作系统版本
    public static String getOsVersion() {
        String str = "";
        try {
            str = Build.VERSION.RELEASE;
            if (str == null) {
                str = "";
            }
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    // mac地址
    public static String getMacAddress(Context context) {
        String str = "";
        try {
            // The result is the upper-cased MAC of the current Wi-Fi connection, or "" when the
            // manager, connection info or address is missing; an exception leaves whatever str
            // held at that moment.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                str = "";
            } else {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                str = connectionInfo != null ? connectionInfo.getMacAddress() : "";
                str = TextUtils.isEmpty(str) ? "" : str.toUpperCase();
            }
        } catch (Exception e) {
        }
        return str;
    }

    // 获取手机型号
    public static String getModel() {
        String str = "";
        try {
            str = Build.MODEL;
        } catch (Exception e) {
        }
        return str;
    }

    // 获取RAM内存（MB）
    public static String getTotalMemory(Context context) {
        String str = "";
        try {
            long total = 0l;
            // From Jelly Bean on, ActivityManager reports total RAM in bytes; e.g. 4294967296
            // bytes becomes "4096" at the division below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                total = memoryInfo.totalMem;
            } else {
                try {
                    String path = "/proc/meminfo";
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
                    // MemTotal 以 kB 为单位，换算为字节
                    total = (long) Integer.valueOf(bufferedReader.readLine().split("\\s+")[1]).intValue() * 1024L;
                    bufferedReader.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 1048576 is 1024 * 1024, so bytes become whole megabytes, rounded down.
            str = String.valueOf(total / 1048576);
        } catch (Exception e) {
        }
        return str;
    }

    // 固定的平台类型值
    public static String getPlatformType() {
        return "2";
    }

    // 获取运营商
    public static String getCarrier(Context context) {
        String str = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator string is compared with literal codes: the first three give "cmc",
            // the next "cuc", the next "ct", and any other value, including an empty one, gives
            // "other". A missing TelephonyManager or null operator throws and leaves "".
            str = (telephonyManager.getSimOperator().equals("46000") || telephonyManager.getSimOperator().equals("46002") ||
                    telephonyManager.getSimOperator().equals("46007")) ? "cmc" :
                    telephonyManager.getSimOperator().equals("46001") ? "cuc" : telephonyManager.getSimOperator().equals("46003") ? "ct" : "other";
        } catch (Exception e) {
        }
        return str;
    }

    // 获取Build主机名
    public static String getBuildHost() {
        String str = "";
        try {
            str = Build.HOST;
        } catch (Exception e) {
        }
        return str;
    }

    // 获取网络类型
    public static String getNetworkType(Context context) {
        String str = "";
        try {
            // This initial value is returned when there is no active network or its type is
            // neither Wi-Fi nor mobile; an exception returns "" instead.
            str = "nono_connect";
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    str = "wifi";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = activeNetworkInfo.getSubtype();
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Subtypes are tested in order LTE, then UMTS/HSDPA/EVDO_A, then
                    // GPRS/EDGE/CDMA, and anything else gives "no". LTE, EVDO_A and CDMA count
                    // only when not roaming, so a roaming LTE link fails every test and reports
                    // "no".
                    str = (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) ? "4G" :
                            (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_A && !telephonyManager.isNetworkRoaming())) ? "3G" :
                                    (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || (subtype == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) ? "2G" : "no";
                }
            }
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    // 获取空值
    public static String getBlankValue() {
        return "";
    }

    // 获取屏幕分辨率
    public static String getScreenResolution(Context context) {
        String str = "";
        try {
            // Any Throwable from the window service or display is swallowed and leaves ""; on
            // success the value is width first, e.g. "1080x1920".
            try {
                Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                str = String.valueOf(width) + "x" + String.valueOf(height);
            } catch (Throwable t) {
            }
        } catch (Exception e) {
        }
        return str;
    }

    // 获取空值
    public static String getEmptyValue() {
        return "";
    }

    // 获取定位信息
    public static String getLocation(Context context) {
        String str = "";
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; GPS wins over network, and with
            // neither enabled the method returns "" before any permission check.
            List<String> providers = locationManager.getProviders(true);
            String provider;
            if (providers.contains("gps")) {
                provider = "gps";
            } else if (providers.contains("network")) {
                provider = "network";
            } else {
                return "";
            }

            int finePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int coarsePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            // Both fine and coarse permission must be granted.
            if (finePermission == PackageManager.PERMISSION_GRANTED && coarsePermission == PackageManager.PERMISSION_GRANTED) {
                // With no cached fix, locationListener is registered for updates at most every
                // 60000 ms or 1 m of movement, and this call still answers from the static fields,
                // so it gives "" until some fix has arrived or repeats an earlier one.
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation == null) {
                    locationManager.requestLocationUpdates(provider, 60000L, 1.0f, locationListener);
                } else {
                    latitude = lastKnownLocation.getLatitude();
                    longitude = lastKnownLocation.getLongitude();
                }
                // Longitude comes first, e.g. longitude 10.5 and latitude 20.25 give "10.5,20.25".
                str = (longitude == 0.0d || latitude == 0.0d) ? "" : String.valueOf(longitude) + "," + String.valueOf(latitude);
            } else {
                str = "";
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Each update overwrites the shared latitude and longitude fields that getLocation reads; the
     * provider and status callbacks do nothing.
     */
    public static LocationListener locationListener = new LocationListener() {
        @Override
        public final void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public final void onProviderDisabled(String str) {
        }

        @Override
        public final void onProviderEnabled(String str) {
        }

        @Override
        public final void onStatusChanged(String str, int status, Bundle bundle) {
        }
    };

    // 获取IP地址
    public static String getIpAddress() {
        String str = "";
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = (InetAddress) inetAddresses.nextElement();
                    // Every address of every interface is visited and str is overwritten by each
                    // one that is neither loopback nor link-local, so the result is the last such
                    // address in enumeration order, IPv4 or IPv6, or "" if there is none.
                    str = (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) ? inetAddress.getHostAddress() : str;
                }
            }
        } catch (SocketException e) {
            str = "";
        }
        return str;
    }

    // 获取Wi-Fi名称
    public static String getWifiName(Context context) {
        String str = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    str = connectionInfo.getSSID();
                    // An SSID wrapped in double quotes is unwrapped, e.g. "Home" in quotes becomes
                    // Home; a null SSID throws here and the catch returns "".
                    if (str.length() > 2 && str.charAt(0) == '\"' && str.charAt(str.length() - 1) == '\"') {
                        str = str.substring(1, str.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    // 获取存储空间
    public static String getStorageSize() {
        String str = "";
        try {
            // Only mounted external storage is measured; otherwise "" is returned.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                long blockSize = (long) statFs.getBlockSize();
                long blockCount = (long) statFs.getBlockCount();
                // The long casts keep the byte product from overflowing int; e.g. 4096-byte blocks
                // times 2621440 blocks is 10737418240 bytes, divided by 1024 twice to give "10240"
                // MB.
                long sizeKb = (blockSize * blockCount) / 1024;
                str = String.valueOf(sizeKb / 1024);
            }
        } catch (Exception e) {
        }
        return str;
    }

    // 获取Wi-Fi地址
    public static String getWifiBssid(Context context) {
        String str = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    // getBSSID may return null, in which case null is returned rather than "".
                    str = connectionInfo.getBSSID();
                }
            }
        } catch (Exception e) {
        }
        return str;
    }

    // 获取电池信息
    public static String getBatteryInfo() {
        String str = "";
        try {
            str = BatteryReceiver.getBatteryInfo();
        } catch (Exception e) {
        }
        return str;
    }

    // 获取随机Id
    public static String generateRandomId(Context context) {
        String str = "";
        try {
            // Nothing is stored here: the millisecond time and a random int make each call's hash
            // differ, and an empty IMEI is simply omitted from the input.
            str = HashUtils.hash(getImei(context) + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
        } catch (Exception e) {
        }
        return str;
    }

    private static String getImei(Context context) {
        String str = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            // Empty ids and the two listed literals count as absent and give ""; other ids are
            // lower-cased so hashes built from them don't depend on letter case. A missing
            // TelephonyManager or a refused read throws and also leaves "".
            str = (TextUtils.isEmpty(deviceId) || deviceId.equals("000000000000000") || deviceId.equals("0")) ? "" : deviceId.toLowerCase();
        } catch (Exception e) {
        }
        return str;
    }

    // androidId
    private static String getAndroidId(Context context) {
        String str = "";
        try {
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            str = string;
            // A fresh random 64-bit value in hex, up to 16 chars, replaces the setting only when
            // it is null, equals the listed value, or is shorter than 15 chars.
            if (string == null || string.equals("9774d56d682e549c") || string.length() < 15) {
                str = new BigInteger(64, new SecureRandom()).toString(16);
            }
        } catch (Exception e) {
        }
        return str;
    }
}

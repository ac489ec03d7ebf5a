/*
 * Wraps connectivity checks, APN proxy lookup, delayed activity finishing and wake and Wi-Fi lock
 * handling around one application Context. getInstance keeps a single shared instance built with
 * double-checked locking, so the first caller's context serves every later call. getNetworkType is
 * the core check that isConnected, checkConnectedOrFinish and getProxyAddress build on, and
 * several public methods only forward to other methods. acquireLocks and releaseLocks share the
 * two volatile lock fields and are meant to be called in matching pairs.
 */
package com.syvetro.net;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络助手类
 */
public class NetworkHelper {

    /**
     * Returned by getNetworkType when no Wi-Fi, mobile or ethernet network is connected; otherwise
     * a ConnectivityManager TYPE_ constant comes back.
     */
    public final static int NO_NETWORK = -1;
    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile NetworkHelper instance;
    private final Context context;
    private volatile PowerManager.WakeLock wakeLock;
    private volatile WifiManager.WifiLock wifiLock;

    protected NetworkHelper(Context context) {
        // Holding the application context keeps the long-lived singleton from keeping an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例
     */
    public static NetworkHelper getInstance(Context context) {
        // The null check runs even when an instance already exists; after the first call, the
        // context passed in is otherwise ignored.
        if (context == null) {
            throw new NullPointerException();
        }
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * True when any network is reported active, without checking whether it is actually connected.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr != null && connMgr.getActiveNetworkInfo() != null);
    }

    public boolean isConnected() {
        return getNetworkType() != NetworkHelper.NO_NETWORK;
    }

    /**
     * isNetworkOK, netAvailable, checkNetWork, leaveActivity, getAPNProxy, acquireWakeLock and
     * releaseWakeLock only forward to other methods of this class.
     */
    public boolean isNetworkOK() {
        return isConnected();
    }

    public boolean netAvailable() {
        return isConnected();
    }

    public boolean checkNetWork(Activity activity, int delay) {
        return checkConnectedOrFinish(activity, delay);
    }

    public void leaveActivity(Activity activity, int delay) {
        finishActivityAfter(activity, delay);
    }

    public InetSocketAddress getAPNProxy() {
        return getProxyAddress();
    }

    public void acquireWakeLock(boolean withWiFilock) {
        acquireLocks(withWiFilock);
    }

    public void releaseWakeLock() {
        releaseLocks();
    }

    /**
     * The result returns at once; when no network is connected, the activity is also scheduled to
     * finish after delay milliseconds.
     */
    public boolean checkConnectedOrFinish(final Activity activity, int delay) {
        boolean result = false;
        int type = getNetworkType();
        result = type != NetworkHelper.NO_NETWORK;
        if (!result) {
            finishActivityAfter(activity, delay);
        }
        return result;
    }

    /**
     * Each call starts a new java.util.Timer, and the task runs on that timer's thread, not the
     * main thread; a null activity or one already finishing is left alone.
     */
    public void finishActivityAfter(final Activity activity, int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, delay);
    }

    /**
     * Maps the telephony network type to a label: GPRS, EDGE, CDMA, 1xRTT and iDEN give "2G";
     * UMTS, the EVDO, HSPA and eHRPD types give "3G"; LTE and any unlisted code give "4G"; and a
     * null TelephonyManager gives "TM==null".
     */
    private static String getNetworkTypeName(Context context) {
        String typeName = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            typeName = "TM==null";
        } else {
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    typeName = "3G";
                    break;
                // EHRPD and EVDO_B fall through to the HSPAP case and so also give "3G".
                case TelephonyManager.NETWORK_TYPE_EHRPD:

                case TelephonyManager.NETWORK_TYPE_EVDO_B:

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    typeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    typeName = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    typeName = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    typeName = "UNKNOWN";
                    break;
                default:
                    typeName = "4G";
                    break;
            }
        }
        return typeName;
    }

    /**
     * Runs getprop with "net." prefixed to name and joins every output line with no separator,
     * then trims the result; an exception is printed and whatever was read so far is returned, so
     * empty output gives an empty string.
     */
    public static String getSystemProperty(String name) {
        String result = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(
                    "getprop net." + name);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            // Closed before waiting for the process to exit; the finally block closes the reader
            // again, which has no further effect, and destroys the process.
            bufferedReader.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.trim();
    }

    /**
     * 获取移动网络和其他网络类型
     *
     * @return -1:无网络连接<br />
     * 0：移动数据连接<br />
     * 1: wifi连接<br />
     * 9: 有线连接<br />
     */
    public int getNetworkType() {
        int netType = NetworkHelper.NO_NETWORK;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ethernetNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // Checked in order Wi-Fi, mobile, ethernet, so with Wi-Fi and mobile both up this returns
        // TYPE_WIFI.
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            netType = ConnectivityManager.TYPE_WIFI;
        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            netType = ConnectivityManager.TYPE_MOBILE;
        } else if (ethernetNetwork != null && ethernetNetwork.isConnected()) {
            netType = ConnectivityManager.TYPE_ETHERNET;
        }
        return netType;
    }

    /**
     * Only on mobile data is the preferred APN read from the telephony carriers provider; other
     * network types, a missing row or a blank proxy give null.
     */
    public InetSocketAddress getProxyAddress() {
        InetSocketAddress address = null;
        int type = getNetworkType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");

            Cursor c = context.getContentResolver().query(uri, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                String proxy = c.getString(c.getColumnIndex("proxy"));
                String port = c.getString(c.getColumnIndex("port"));

                if (proxy != null && proxy.trim().length() > 0) {
                    // The port falls back to 80 when it is missing, not a number, or outside 0 to
                    // 65535; for example "8080" is kept, while "abc" or "70000" becomes 80.
                    int portNumber = 80;
                    if (port != null) {
                        try {
                            int parsed = Integer.parseInt(port.trim());
                            if (parsed >= 0 && parsed <= 65535) {
                                portNumber = parsed;
                            }
                        } catch (NumberFormatException e) {
                            // 端口无效时使用默认端口80
                        }
                    }
                    address = new InetSocketAddress(proxy, portNumber);
                }
            }
            // The cursor is closed whether or not a row was found.
            if (c != null) {
                c.close();
            }
        }
        return address;
    }

    /**
     * Both locks are created once, under this object's monitor, and reused. With withWiFilock
     * true, each acquire needs its own release; with false, one release frees them. releaseLocks
     * drops both once no hold remains, so the next call creates new ones.
     */
    public void acquireLocks(boolean withWiFilock) {
        synchronized (this) {
            // Both locks are created in the same step, so checking wakeLock alone decides whether
            // to build them.
            if (wakeLock == null) {
                final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiLock = wm.createWifiLock("wifiLock");
                final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
            }
        }
        // The counting mode is set again on every call, outside the monitor, so the latest
        // caller's flag applies to both locks.
        wifiLock.setReferenceCounted(withWiFilock);
        wakeLock.setReferenceCounted(withWiFilock);
        wifiLock.acquire();
        wakeLock.acquire();
    }

    /**
     * Releases one hold on each existing lock and clears a field only once isHeld reports false,
     * so a counted lock acquired twice keeps its field after the first release.
     */
    public void releaseLocks() {
        if (wifiLock != null) {
            wifiLock.release();
            if (!wifiLock.isHeld()) {
                wifiLock = null;
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
            if (!wakeLock.isHeld()) {
                wakeLock = null;
            }
        }
    }
}

/*
 * Builds one identifier string per app installation, kept in a static field and in a file in the
 * app's files directory. On the first call, getInstallationId has getIdentifiers collect four
 * values: telephony device id, serial property, Wi-Fi MAC and Android ID. It writes them to the
 * file joined by '_' and then reads the file back. Later calls return the cached string, and once
 * the file exists it is never rewritten. Each getter returns "" instead of null when its value is
 * missing, except getAndroidId, which substitutes a random hex value.
 */
package com.syvetro.command;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdentifier {

    public final static int DEVICE_ID_INDEX = 0;
    public final static int SERIAL_INDEX = 1;
    public final static int MAC_INDEX = 2;
    public final static int ANDROID_ID_INDEX = 3;

    private static final char SEPARATOR = '_';

    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    /**
     * Null until the first successful read; the synchronized getter keeps two threads from both
     * writing the file.
     */
    private static String installationId = null;

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists())
                    writeInstallation(context, installation);
                installationId = readFile(installation);

            } catch (Exception e) {
                // On failure installationId stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }

        return installationId;
    }

    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallation(Context context, File installation) throws IOException {
        String[] ids = getIdentifiers(context);
        FileOutputStream out = new FileOutputStream(installation);
        boolean written = false;
        try {
            // Values are written in index-constant order; for example, a missing device id and
            // serial give a string starting with "__".
            out.write(ids[0].getBytes());
            out.write(SEPARATOR);
            out.write(ids[1].getBytes());
            out.write(SEPARATOR);
            out.write(ids[2].getBytes());
            out.write(SEPARATOR);
            out.write(ids[3].getBytes());
            written = true;
        } finally {
            // If any write throws, the partial file is deleted, so the next call sees no file and
            // writes it again.
            if (!written)
                installation.delete();
            out.close();
        }
    }

    public static String[] getIdentifiers(Context ctx) {
        String[] ids = new String[4];

        ids[DEVICE_ID_INDEX] = getDeviceId2(ctx);
        ids[SERIAL_INDEX] = getSerialNumber();
        ids[MAC_INDEX] =  getMacAddress2(ctx);
        ids[ANDROID_ID_INDEX] = getAndroidId(ctx);

        return ids;
    }

    public static String getMacAddress2(Context ctx) {
        WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        // A null or empty MAC becomes "", keeping the separator positions in the file intact.
        if (TextUtils.isEmpty(macAddress)) {
            return "";
        } else {
            return macAddress.toLowerCase();
        }
    }

    public static String getSerialNumber() {
        String serial = "";
        // Below Gingerbread the serial stays "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                // static method, the receiver is ignored
                serial = (String) systemProperties.getMethod("get", new Class[] {
                        String.class, String.class
                }).invoke(systemProperties, new Object[] {
                        "ro.serialno", ""
                });
                if (TextUtils.isEmpty(serial)) {
                    serial = "";
                } else {
                    serial = serial.toLowerCase();
                }
            } catch (Exception e) {
                // Any reflection failure, such as the class or method not being found, yields "".
                serial = "";
            }
        }

        return serial;
    }

    public static String getDeviceId2(Context ctx) {
        TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyMgr.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            // These listed values are treated as absent and give "".
            if (!(deviceId.equals("000000000000000") || deviceId.equals("0"))) {
                return deviceId.toLowerCase();
            }
        }
        return "";

    }

    public static String getAndroidId(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null value, the listed value, or one shorter than 15 characters is replaced. The
        // replacement is a fresh random 64-bit number in hex, which can be under 16 characters
        // because leading zeros are dropped. It differs on each call, so only the stored file
        // keeps it stable.
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            SecureRandom random = new SecureRandom();
            androidId = new BigInteger(64, random).toString(16);
        }
        return androidId;
    }
}

/*
 * Reads app version data from the PackageManager, and device and CPU details from Build and
 * /proc/cpuinfo. Each method catches its checked exception and returns the default it started
 * with, so callers get "", 0 or partly empty arrays on failure. getDeviceInfo relies on getCpuInfo
 * for the CPU name.
 */
package com.tortatix.tiger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemUtils {

    /**
     * 获得当前APP版本
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {

        String version = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            // If the package is not found, "" is returned.
            version = packInfo.versionName;
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context context) {

        int version = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            // 0 is returned when the package lookup fails.
            version = packInfo.versionCode;
        } catch (NameNotFoundException e) {

            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取设备型号及处理器信息
     *
     * @return String[0]：设备名称, String[1]：设备CPU
     */
    public static String[] getDeviceInfo() {
        String[] device = {"", ""};
        device[0] = Build.MODEL;
        device[1] = getCpuInfo()[0];
        return device;
    }

    /**
     * 获取CPU信息
     *
     * @return String[0]：CPU名称, String[1]：CPU主频
     */
    public static String[] getCpuInfo() {
        String[] cpuInfo = {"", ""}; //1-cpu型号  //2-cpu频率
        String cpuInfoPath = "/proc/cpuinfo";
        String line;
        String[] tokens;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            // The first line is split on whitespace and the tokens from index 2 on form the name,
            // skipping the label and colon: "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 " with a
            // trailing space. The third token of the second line becomes the frequency.
            tokens = line.split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
            }
            line = reader.readLine();
            tokens = line.split("\\s+");
            cpuInfo[1] += tokens[2];
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuInfo;
    }
}

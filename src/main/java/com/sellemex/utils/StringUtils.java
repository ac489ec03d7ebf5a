/*
 * Static parsers that turn raw telnet and ping output into short results by matching fixed
 * substrings, plus helpers that map null or empty text to an empty string.
 */
package com.sellemex.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getTelnetResult(String msg) {
        StringBuilder builds = new StringBuilder();
        if(TextUtils.isEmpty(msg)) {
            builds.append("连接失败");
        } else {
            if(msg.contains("Connect to host:")) {
                msg = msg.replace("Connect to host:","");
                String results[] = msg.split("\\.\\.\\.");
                if(results.length > 0) {
                    builds.append(results[0]);
                    builds.append("连接成功");
                }
            }
        }
        return builds.toString();
    }


    /**
     * Empty input counts as a timeout. Otherwise every comma-separated piece must contain
     * "timeout" in any case, so "Timeout,timeout" is true and "timeout,ok" is false.
     */
    public static boolean isTelnetTimeOut(String timeOut) {
        timeOut = timeOut.trim();
        boolean result = true;
        if(TextUtils.isEmpty(timeOut)) {
            result = true;
        } else {
           String []times = timeOut.split(",");
            for(String time:times) {
               if(!time.toLowerCase().contains("timeout")) {
                   return false;
               }
            }
        }
        return result;
    }

    /**
     * Joins the text before the first colon and the text after the last "---" with a newline, so
     * "a:b---c---d" becomes "a\nd".
     */
    public static String getPingResult(String results) {
        StringBuilder builds = new StringBuilder();
        String []levels = results.split(":");
        if(levels.length > 0) {
            builds.append(levels[0]);
            builds.append("\n");
        }
        String []getTotalResult = results.split("---");
        if(getTotalResult.length > 0) {
            builds.append(getTotalResult[getTotalResult.length-1]);
        }
        String summary = builds.toString();
        if(!TextUtils.isEmpty(summary)) {
            return summary;
        }
        return results;
    }

    // 获取丢包率
    // 4 packets transmitted, 4 received, 0% packet loss
    public static int getPackageLoss(String result) {
        int loss = 0;
        if(!TextUtils.isEmpty(result)) {
            // The first digit must be 1-9, so "0% packet loss" never matches and 0 is returned;
            // "25% packet loss" gives 25.
            Pattern pattern = Pattern.compile("[1-9]\\d*% packet loss");
            Matcher ma = pattern.matcher(result);
            if(ma.find()) {
                result = ma.group();
                if(!TextUtils.isEmpty(result) && result.split("%").length > 0) {
                    loss = Integer.parseInt(result.split("%")[0]);
                }
            }
        }
        return  loss;
    }

    // 获取延迟最小，平均和最大 result 👇
    // round-trip min/avg/max/mdev = 100.733/100.949/101.166/0.301 ms
    public static double[] getPingTime(String result) {
        double []pingTimes = new double[3];
        if(!TextUtils.isEmpty(result)) {
            // Yields {min, avg, max}, for example 100.733, 100.949 and 101.166 for the sample
            // above. parseDouble ignores surrounding spaces, mdev is dropped, and zeros remain
            // when the marker is missing.
            String []parts = result.split("min/avg/max/mdev =");
            if (parts.length > 1) {
                String times = parts[1];
                String []allTime = times.split("/");
                if (allTime.length >= 3) {
                    pingTimes[0] = Double.parseDouble(allTime[0]);
                    pingTimes[1] = Double.parseDouble(allTime[1]);
                    pingTimes[2] = Double.parseDouble(allTime[2]);
                }
            }
        }
        return pingTimes;
    }

    /**
     * 去除字符串空格
     */
    public static String getValidData(StringBuilder data) {
        if (data == null) {
            return "";
        }
        return data.toString().trim();
    }

    /**
     * Unlike the StringBuilder overload, this one does not trim.
     */
    public static String getValidData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }
}

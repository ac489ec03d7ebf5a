/*
 * Turns millisecond timestamps and second counts into Chinese display strings: relative "ago"
 * labels, day-hour-minute-second durations and dates in fixed patterns. Each call builds its own
 * SimpleDateFormat or Calendar, so formatting follows the default time zone and locale, and no
 * state is shared between calls. formateSecondDate and formateEndDate are pattern presets over
 * formateDate, and formatFullData calls the private weekday lookup.
 */
package com.tortatix.tiger.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @describe TimeUtils
 */
public class TimeUtils {


    public static String getFormatTime(long createTime, long nowTime) {

        // createTime is scaled from milliseconds to seconds before nowTime is subtracted, so
        // nowTime is taken in seconds. Any result below 60, negative ones included, gives "刚刚".
        // For a during of 150, the minute branch gives 150 / 60 = 2, so "2分钟前".
        long during = (createTime / 1000) - nowTime;
        StringBuffer buffer = new StringBuffer();
        if (during < 60) {
            buffer.append("刚刚");
        } else if (during >= 60 && during < 3600) {
            buffer.append(during / 60);
            buffer.append("分钟前");
        } else if (during >= 3600 && during < 24 * 3600) {
            buffer.append(during / 3600);
            buffer.append("小时前");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // nowTime is multiplied back to milliseconds for SimpleDateFormat.
            String result = sdf.format(nowTime * 1000L);
            buffer.append(result);
        }
        return buffer.toString();
    }

    public static String formatDuring(long mss) {
        // mss is split as seconds: 90061 gives 1 day, 1 hour, 1 minute and 1 second.
        long days = mss / (60 * 60 * 24);
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;
        return days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒";
    }

    /**
     * 返回的类型为yyyy-MM-dd
     *
     * @return
     */
    public static String formatDate(long date) {
        String strDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        strDate = sdf.format(date);
        return strDate;
    }

    /**
     * 返回格式为 yyyy-MM-dd  HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String formateSecondDate(long date) {
        return formateDate(date, "yyyy-MM-dd  HH:mm:ss");
    }

    public static String formateDate(long date, @NonNull String pattern) {
        String strDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        strDate = sdf.format(date);
        return strDate;
    }

    /**
     * 根据自然时间格式化数据
     *
     * @param time
     * @param nowTime
     * @return
     */
    public static String formatDateOnNatural(long time, long nowTime) {

        String strTime = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar currendar = Calendar.getInstance();
        currendar.setTimeInMillis(nowTime);

        // Each later branch compares only one calendar field of time against nowTime. So the hour
        // branch reports the plain difference of hour-of-day values: time 10:30 against nowTime
        // 08:50 on the same day gives "2小时前".
        if (time < nowTime) {
            strTime = "刚刚";
        } else if (calendar.get(Calendar.YEAR) > currendar.get(Calendar.YEAR)) {
            strTime = new SimpleDateFormat("yyyy-MM-dd").format(nowTime);
        } else if (calendar.get(Calendar.DAY_OF_YEAR) > currendar.get(Calendar.DAY_OF_YEAR)) {
            strTime = new SimpleDateFormat("MM-dd HH:mm").format(nowTime);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) > currendar.get(Calendar.HOUR_OF_DAY)) {
            strTime = (calendar.get(Calendar.HOUR_OF_DAY) - currendar.get(Calendar.HOUR_OF_DAY)) + "小时前";
        } else if (calendar.get(Calendar.MINUTE) > currendar.get(Calendar.MINUTE)) {
            strTime = (calendar.get(Calendar.MINUTE) - currendar.get(Calendar.MINUTE)) + "分钟前";
        } else {
            strTime = "刚刚";
        }

        return strTime;
    }

    /**
     * 格式化查询结束时间，返回的格式为yyyy:MM:dd:HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String formateEndDate(long date) {
        return formateDate(date, "yyyy:MM:dd:HH:mm:ss");
    }

    /**
     * 非今年时间格式化为 年-月-日 时:分
     * 今年的时间按昨天/本周/非本周/今天分别格式化
     *
     * @param date
     * @return
     */
    public static String formatFullData(long date) {
        String strTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        Calendar currendar = Calendar.getInstance();
        currendar.setTimeInMillis(System.currentTimeMillis());
        //非今年
        if (currendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
            strTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(date);
        }
        //昨天/周几/非本周
        else if (currendar.get(Calendar.DAY_OF_YEAR) > calendar.get(Calendar.DAY_OF_YEAR)) {
            //昨天
            if ((currendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)) == 1) {
                strTime = "昨天 " + new SimpleDateFormat("HH:mm").format(date);
            }
            //周几
            else if (currendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) {
                strTime = getDayOfWeek(date) + " " + new SimpleDateFormat("HH:mm").format(date);
            }
            //非本周
            else {
                strTime = new SimpleDateFormat("MM-dd  HH:mm").format(date);
            }
        }
        //时间
        else {
            strTime = new SimpleDateFormat("HH:mm").format(date);
        }
        return strTime;
    }

    /**
     * 获取当前日期是星期几
     *
     * @param date
     * @return 当前日期是星期几
     */
    private static String getDayOfWeek(long date) {
        String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array, which starts at Sunday.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekOfDays[w];
    }

    /**
     * 获取时间中的分钟时间
     *
     * @param date
     * @return
     */
    public static int getMinutes(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取小时时间
     *
     * @param date
     * @return
     */
    public static int getHour(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 判断是否是同一个小时
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isSameHour(long time1, long time2) {
        // Formatting both times to the hour and comparing the strings means they match only within
        // the same clock hour of the same date in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
        String str1 = format.format(time1);
        String str2 = format.format(time2);
        return str1.equals(str2);
    }
}

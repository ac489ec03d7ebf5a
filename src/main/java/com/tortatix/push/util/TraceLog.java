package com.tortatix.push.util;

import android.util.Log;

import java.util.Locale;

/**
 * 日志管理工具类
 * <p>
 * 可以主动对Log日志进行开启或禁用，并可以指定TAG。格式化的LOG中可以用占位符来格式化字符串，如："Count: %d"， 等价于
 * String.format("Count: %d", 1231); 输出的LOG中带有调用处的文件名、行号和方法名。
 */
public class TraceLog {

    /**
     * On by default; setEnabled switches output for the whole process.
     */
    private static boolean enabled = true;

    /**
     * 打印LOG
     *
     * @param category 日志类型：1 VERBOSE，2 ERROR，3 DEBUG，4 INFO
     * @param tag      日志标签
     * @param msg      日志信息
     */
    private static void printLog(int category, String tag, String msg) {
        if (!enabled) {
            return;
        }
        // Frame 4 is taken as the code that called the public method. This holds only while every
        // call goes through exactly one public method into printLog. Adding a helper layer, or
        // calling printLog directly, reports the wrong location.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String fileName = stackTrace[4].getFileName();
        String methodName = stackTrace[4].getMethodName();
        int lineNumber = stackTrace[4].getLineNumber();

        if (tag == null) {
            tag = "PERFECT_PUSH";
        }

        // Upper-cases the first letter, e.g. "onCreate" is shown as "OnCreate".
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        // Produces a line such as "[(MainActivity.java:42)#OnCreate]message".
        StringBuilder builderMsg = new StringBuilder();
        builderMsg.append("[(");
        builderMsg.append(fileName);
        builderMsg.append(":");
        builderMsg.append(lineNumber);
        builderMsg.append(")#");
        builderMsg.append(methodName);
        builderMsg.append("]");
        builderMsg.append(msg);

        // Only codes 1 to 4 print; any other category is dropped silently.
        switch (category) {
            case 1:
                Log.v(tag, builderMsg.toString());
                break;
            case 4:
                Log.i(tag, builderMsg.toString());
                break;
            case 3:
                Log.d(tag, builderMsg.toString());
                break;
            case 2:
                Log.e(tag, builderMsg.toString());
                break;
            default:
                break;
        }

    }

    /**
     * 打印VERBOSE日志
     *
     * @param vs 输出信息
     */
    public static void verbose(String vs) {
        printLog(1, null, vs);
    }

    /**
     * 打印格式化的VERBOSE日志
     *
     * @param format 格式字符串
     * @param args   格式参数
     */
    public static void verboseFormatted(String format, Object... args) {
        // String.format runs before printLog checks enabled, so formatting costs time even while
        // logging is off.
        printLog(1, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * 打印格式化的DEBUG日志
     *
     * @param format 格式字符串
     * @param args   格式参数
     */
    public static void debugFormatted(String format, Object... args) {
        printLog(3, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * 打印INFO日志
     *
     * @param is 输出信息
     */
    public static void info(String is) {
        printLog(4, null, is);
    }

    /**
     * 打印DEBUG日志
     *
     * @param es 输出信息
     */
    public static void debug(String es) {
        printLog(3, null, es);
    }

    /**
     * 打印INFO日志，定义前缀
     *
     * @param te 日志标签
     * @param it 输出信息
     */
    public static void info(String te, String it) {
        printLog(4, te, it);
    }

    /**
     * 打印ERROR日志
     *
     * @param es 输出信息
     */
    public static void error(String es) {
        printLog(2, null, es);
    }

    /**
     * 打印ERROR日志，定义前缀
     *
     * @param te 日志标签
     * @param it 输出信息
     */
    public static void error(String te, String it) {
        printLog(2, te, it);
    }

    /**
     * 打印格式化的ERROR日志
     *
     * @param format 格式字符串
     * @param args   格式参数
     */
    public static void errorFormatted(String format, Object... args) {
        printLog(2, null, String.format(Locale.getDefault(), format, args));
    }

    /**
     * 开/关标准输出
     *
     * @param en 是否开启
     */
    public static void setEnabled(boolean en) {
        enabled = en;
    }
}

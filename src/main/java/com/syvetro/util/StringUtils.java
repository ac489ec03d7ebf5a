package com.syvetro.util;

/**
 * 字符串工具类
 */
public class StringUtils extends com.tortatix.tiger.util.StringUtils {

    /**
     * 返回第一个匹配的内容，无匹配时为""
     */
    public static String findString(String regx, String content) {
        return findString(regx, content, false);
    }

    /**
     * 同findString
     */
    public static String findFirst(String regx, String content) {
        return findString(regx, content, false);
    }
}

package com.syvetro.util;

/**
 * 正则工具类
 */
public class RegexUtils {

    /**
     * 返回第一个匹配的内容，无匹配或content为空时为""
     */
    public static String find(String regx, String content) {
        return StringUtils.findString(regx, content);
    }
}

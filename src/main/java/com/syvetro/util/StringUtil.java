package com.syvetro.util;

/**
 * 字符串工具类（StringUtils的旧名）
 */
public class StringUtil extends StringUtils {
}

package com.syvetro.util;

/**
 * 日志工具类（LogUtils的旧名）
 */
public class LogUtil extends LogUtils {
}

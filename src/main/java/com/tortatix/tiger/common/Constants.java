package com.tortatix.tiger.common;

import android.os.Environment;

import java.io.File;

/**
 * 应用常量
 */
public class Constants {
    /**
     * 正式包
     */
    public static final boolean RELEASE = true;
    /**
     * 线下调试日志
     */
    public static final boolean OFFLINE = false;
    /**
     * Google渠道包（不含自更新）
     */
    public static final boolean FOR_GOOGLE_CHANNEL = false;
    /**
     * 保存图片的相册目录，以分隔符结尾
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "tiger" + File.separator + "album" + File.separator;

    public static final long ONE_MIN_MILLS = 60 * 1000L;
    public static final long ONE_HOUR_MILLS = 60 * ONE_MIN_MILLS;

    /**
     * 网络诊断中的系统类型：安卓
     */
    public static final String SYS_TYPE_ANDROID = "1";
}

package com.tortatix.push;

/**
 * 推送SDK常量
 */
public final class Constants {
    /**
     * 通知小图标；为0时使用应用图标（IconResolver.getIconId）
     */
    public static int NOTIFY_ICON_ID = 0;

    private Constants() {
    }
}

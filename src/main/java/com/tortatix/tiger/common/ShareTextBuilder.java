package com.tortatix.tiger.common;

import android.text.TextUtils;

/**
 * The text shared for a welfare: the game's name (if any) and the welfare's name.
 */
public class ShareTextBuilder {

    /**
     * "我领取了《game》的“name”！", or "我领取了“name”！" when there is no game name.
     */
    public static String build(String gameName, String welfareName) {
        StringBuilder text = new StringBuilder("我领取了");
        if (!TextUtils.isEmpty(gameName)) {
            text.append("《").append(gameName).append("》的");
        }
        text.append("“").append(welfareName == null ? "" : welfareName).append("”！");
        return text.toString();
    }
}

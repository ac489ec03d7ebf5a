package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One game of the older game list (GameListWrapper's "plays" and "recommends"), shown as a game row
 * (type 0) by GameListFragmentAdapter.
 */
public class GameInfo extends GameInfoBase {
    /** 游戏标识，打开游戏详情用 */
    @Expose
    @SerializedName("app_id")
    private String appId;

    /** 游戏名称 */
    @Expose
    @SerializedName("app_name")
    private String appName;

    /** 图标 */
    @Expose
    @SerializedName("icon")
    private String icon;

    /** 游戏论坛 id */
    @Expose
    @SerializedName("fid")
    private int fid;

    /** 最近登录时间（毫秒），玩过的游戏（parentType 1）显示 */
    @Expose
    @SerializedName("last_login_time")
    public long lastLoginTime;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public int getFid() {
        return fid;
    }
}

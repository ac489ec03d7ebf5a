/*
 * Holds the header data for a game's home page, mapped by Gson from the JSON keys game_name,
 * game_icon_url, background_url, download_url, install_flag and focus onto the private fields.
 * Every field carries @Expose, so each field is read and written even by a Gson instance that
 * skips fields without that annotation. An object is built empty for Gson or through the all-field
 * constructor. Each setter returns this, so updates can be chained.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏首页头部信息
 */
public class GameHomeHeaderInfo {
    /**
     * game_name : 游戏名称
     * game_icon_url : 游戏图标地址
     * background_url : 背景地址
     * download_url : 下载地址
     * install_flag : false
     * focus : 1 1表示已关注，0表示未关注
     */
    @Expose
    @SerializedName("game_name")
    private String mGameName;
    @Expose
    @SerializedName("game_icon_url")
    private String mGameIconUrl;
    @Expose
    @SerializedName("background_url")
    private String mBackgroundUrl;
    @Expose
    @SerializedName("download_url")
    private String mDownloadUrl;
    /**
     * install_flag is held as a String; Gson's string adapter turns a JSON boolean such as false
     * into the text "false" rather than failing.
     */
    @Expose
    @SerializedName("install_flag")
    private String mInstallFlag;
    @Expose
    @SerializedName("focus")
    private int mFocus;

    /**
     * Leaves every string null and mFocus 0 until Gson or the setters fill them.
     */
    public GameHomeHeaderInfo(){}

    /**=
     * @param gameName 游戏名称
     * @param gameIconUrl 游戏图标
     * @param backgroundUrl 背景路径
     * @param downloadUrl 下载地址
     * @param installFlag 判断是否安装
     * @param focus 1 关注，0 未关注
     */
    public GameHomeHeaderInfo(String gameName, String gameIconUrl, String backgroundUrl, String downloadUrl, String installFlag, int focus) {
        mGameName = gameName;
        mGameIconUrl = gameIconUrl;
        mBackgroundUrl = backgroundUrl;
        mDownloadUrl = downloadUrl;
        mInstallFlag = installFlag;
        mFocus = focus;
    }

    @Override
    public String toString() {
        // Strings are printed inside quotes, so a missing name shows as mGameName='null'.
        return "GameHomeHeaderInfo{" +
                "mGameName='" + mGameName + '\'' +
                ", mGameIconUrl='" + mGameIconUrl + '\'' +
                ", mBackgroundUrl='" + mBackgroundUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mInstallFlag='" + mInstallFlag + '\'' +
                ", mFocus=" + mFocus +
                '}';
    }

    public String getGameName() {
        return mGameName;
    }

    /**
     * Returns this so calls such as setGameName(name).setFocus(1) can be chained; the other
     * setters follow the same pattern.
     */
    public  GameHomeHeaderInfo setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }

    public String getGameIconUrl() {
        return mGameIconUrl;
    }

    public  GameHomeHeaderInfo setGameIconUrl(String gameIconUrl) {
        mGameIconUrl = gameIconUrl;
        return this;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public GameHomeHeaderInfo setBackgroundUrl(String backgroundUrl) {
        mBackgroundUrl = backgroundUrl;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public  GameHomeHeaderInfo setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public String getInstallFlag() {
        return mInstallFlag;
    }

    public  GameHomeHeaderInfo setInstallFlag(String installFlag) {
        mInstallFlag = installFlag;
        return this;
    }

    public int getFocus() {
        return mFocus;
    }

    public  GameHomeHeaderInfo setFocus(int focus) {
        mFocus = focus;
        return this;
    }
}

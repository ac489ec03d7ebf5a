/*
 * Carries the data for one game's download listing, which Gson parses from snake_case JSON keys
 * such as game_name and download_url into plain fields. Instances come either from Gson through
 * the empty constructor or from the full constructor. Every setter returns this so values can be
 * chained. All fields are references, so any key missing from the JSON leaves its field null.
 */
package com.tortatix.tiger.module.home.bean.game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <pre>
 *     desc   : 游戏下载bean
 * </pre>
 */
public class GameDownloadInfo {

    @Expose
    @SerializedName("game_name")
    private String mGameName;

    /**
     * Kept as a String exactly as the JSON gives it, and no numeric parsing happens here. A JSON
     * number under this key is still accepted and read as its text.
     */
    @Expose
    @SerializedName("size")
    private String mSize;

    @Expose
    @SerializedName("logo_url")
    private String mLogoUrl;

    @Expose
    @SerializedName("bg_url")
    private String mBgUrl;

    @Expose
    @SerializedName("download_url")
    private String mDownloadUrl;

    @Expose
    @SerializedName("desc")
    private String mDesc;

    /**
     * Gson fills this field only when the JSON key matches offical_url exactly as spelled here.
     */
    @Expose
    @SerializedName("offical_url")
    private String mOfficalUrl;

    /**
     * A list of plain strings from the public_figure_list array, or null when the key is missing.
     */
    @Expose
    @SerializedName("public_figure_list")
    private List<String> mPublicFigureList;

    public GameDownloadInfo() {
    }

    /**
     * Assigns every argument directly, and the list is kept by reference rather than copied.
     */
    public GameDownloadInfo(String gameName, String size, String logoUrl, String bgUrl,
                            String downloadUrl, String desc, String officalUrl, List<String> publicFigureList) {
        mGameName = gameName;
        mSize = size;
        mLogoUrl = logoUrl;
        mBgUrl = bgUrl;
        mDownloadUrl = downloadUrl;
        mDesc = desc;
        mOfficalUrl = officalUrl;
        mPublicFigureList = publicFigureList;
    }

    /**
     * Builds debug text in which the string fields are wrapped in single quotes, so a null shows
     * as 'null'. The list prints through List.toString.
     */
    @Override
    public String toString() {
        return "GameDownloadInfo{" +
                "mGameName='" + mGameName + '\'' +
                ", mSize='" + mSize + '\'' +
                ", mLogoUrl='" + mLogoUrl + '\'' +
                ", mBgUrl='" + mBgUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mOfficalUrl='" + mOfficalUrl + '\'' +
                ", mPublicFigureList=" + mPublicFigureList +
                '}';
    }

    public String getGameName() {
        return mGameName;
    }

    public GameDownloadInfo setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }

    public String getSize() {
        return mSize;
    }

    public GameDownloadInfo setSize(String size) {
        mSize = size;
        return this;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public GameDownloadInfo setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
        return this;
    }

    public String getBgUrl() {
        return mBgUrl;
    }

    public GameDownloadInfo setBgUrl(String bgUrl) {
        mBgUrl = bgUrl;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public GameDownloadInfo setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public String getDesc() {
        return mDesc;
    }

    public GameDownloadInfo setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    public String getOfficalUrl() {
        return mOfficalUrl;
    }

    public GameDownloadInfo setOfficalUrl(String officalUrl) {
        mOfficalUrl = officalUrl;
        return this;
    }

    /**
     * Hands out the internal list reference, so any change the caller makes affects this object.
     */
    public List<String> getPublicFigureList() {
        return mPublicFigureList;
    }

    public GameDownloadInfo setPublicFigureList(List<String> publicFigureList) {
        mPublicFigureList = publicFigureList;
        return this;
    }
}

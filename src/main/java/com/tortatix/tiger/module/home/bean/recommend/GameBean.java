package com.tortatix.tiger.module.home.bean.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推荐页封面轮播中的游戏
 */
public class GameBean implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("category")
    private String category;

    /** 星级 */
    @Expose
    @SerializedName("rate")
    private float rate;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("officialUrl")
    private String officialUrl;

    @Expose
    @SerializedName("downloadUrl")
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public float getRate() {
        return rate;
    }

    public String getIcon() {
        return icon;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

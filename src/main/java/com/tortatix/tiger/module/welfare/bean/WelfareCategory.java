/*
 * One page of welfare list data. Gson fills the down_offset string and the content list of Welfare
 * items, and the getters and setters expose them unchanged.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏福利的列表实体类。
 */
public class WelfareCategory {
    /**
     * 下拉偏移量
     */
    @Expose
    @SerializedName("down_offset")
    private String             downOffset;
    /**
     * 福利列表
     */
    @Expose
    @SerializedName("content")
    private List<Welfare> welfareList;

    public String getDownOffset() {
        return downOffset;
    }

    public void setDownOffset(String downOffset) {
        this.downOffset = downOffset;
    }

    /**
     * Returns null when the response had no content key, since nothing else initialises the list.
     */
    public List<Welfare> getWelfareList() {
        return welfareList;
    }

    public void setWelfareList(List<Welfare> welfareList) {
        this.welfareList = welfareList;
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which calls Welfare.toString for each item.
        return "WelfareCategory [downOffset=" + downOffset + ", welfareList="
                + welfareList + "]";
    }

}

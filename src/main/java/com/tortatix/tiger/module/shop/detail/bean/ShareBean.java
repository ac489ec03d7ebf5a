package com.tortatix.tiger.module.shop.detail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the share task: how many tickets the share earned ("count"), 0 when none.
 */
public class ShareBean {

    @Expose
    @SerializedName("count")
    private int count;

    public ShareBean() {
    }

    public int getCount() {
        return count;
    }
}

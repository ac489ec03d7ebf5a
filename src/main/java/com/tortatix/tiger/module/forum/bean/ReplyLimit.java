package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 回帖字数限制（GBK 字节）
 */
public class ReplyLimit {
    @Expose
    @SerializedName("minpostsize")
    private int minpostsize;
    @Expose
    @SerializedName("maxpostsize")
    private int maxpostsize;

    public ReplyLimit() {
        minpostsize = 10;
        maxpostsize = 10000;
    }

    public int getMinpostsize() {
        return minpostsize;
    }

    public void setMinpostsize(int minpostsize) {
        this.minpostsize = minpostsize;
    }

    public int getMaxpostsize() {
        return maxpostsize;
    }

    public void setMaxpostsize(int maxpostsize) {
        this.maxpostsize = maxpostsize;
    }
}

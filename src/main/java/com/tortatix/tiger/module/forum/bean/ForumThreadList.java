package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖子列表的一行：type 1 为普通帖子，data 为帖子内容
 */
public class ForumThreadList implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("data")
    private ForumThread data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ForumThread getData() {
        return data;
    }

    public void setData(ForumThread data) {
        this.data = data;
    }
}

package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 平台消息: one message of the user centre's platform message list (getAllMsgNew's newMsg and
 * normalMsg). createTime is in milliseconds; isNew is set by the app for the unread ones.
 */
public class MobileSysMsgBean implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("createTime")
    private long createTime;

    private boolean isNew;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

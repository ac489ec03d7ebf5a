package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 管理员的点评
 */
public class Opinion implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("uid")
    private int uid;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("uname")
    private String uname;
    @Expose
    @SerializedName("comment")
    private String comment;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 收藏的帖子
 */
public class CollectPost implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("favid")
    private String favid;
    @Expose
    @SerializedName("tid")
    private int tid;
    @Expose
    @SerializedName("subject")
    private String title;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("replies")
    private String replies;
    @Expose
    @SerializedName("dateline")
    private long createdate;

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }
}

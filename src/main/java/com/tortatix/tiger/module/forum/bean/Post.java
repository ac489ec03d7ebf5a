package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 旧版帖子列表项
 */
public class Post implements Serializable {
    private static final long serialVersionUID = 1L;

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
    @SerializedName("dbdateline")
    private long time;
    @Expose
    @SerializedName("digest")
    private int digest;
    @Expose
    @SerializedName("displayorder")
    private int topPost;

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

    public String getCommentNum() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDigest() {
        return digest;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public int getTopPost() {
        return topPost;
    }

    public void setTopPost(int topPost) {
        this.topPost = topPost;
    }
}

package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回帖结果：新楼层的 pid 和该楼层
 */
public class ReplyPostResult {
    @Expose
    @SerializedName("tid")
    public int tid;
    @Expose
    @SerializedName("pid")
    public int pid;
    @Expose
    @SerializedName("comments")
    public List<Comment> comments;
}

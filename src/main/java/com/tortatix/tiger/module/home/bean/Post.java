/*
 * Holds one post as parsed by Gson, with fields marked @Expose and @SerializedName mapping the
 * JSON keys onto Java names. The sample in the field comment shows tid, title, post_time,
 * comment_num, quality, top_post and fid. convertToForumPost copies these values into the forum
 * module's Post class so that code there can use them.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Post implements Serializable {

    /**
     * {
     * "tid":2406127,
     * "title":"算法付费服务调用demo",
     * "post_time":1432544674,
     * "comment_num":0,
     * "quality":0,
     * "top_post":0,
     * "fid": "2"
     * }
     */
    @Expose
    private String fid;
    @Expose
    private int tid;
    @Expose
    private String title;
    /**
     * Read from the JSON key "poster", which does not appear in the sample above.
     */
    @Expose
    @SerializedName("poster")
    private String author;
    @Expose
    @SerializedName("post_time")
    private long time;
    @Expose
    @SerializedName("comment_num")
    private int commentNum;
    @Expose
    private int quality;
    @Expose
    @SerializedName("top_post")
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getTopPost() {
        return topPost;
    }

    public void setTopPost(int topPost) {
        this.topPost = topPost;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * 转化为forum中的Post，quality对应digest
     */
    public com.tortatix.tiger.module.forum.bean.Post convertToForumPost(){
        com.tortatix.tiger.module.forum.bean.Post convertedPost = new com.tortatix.tiger.module.forum.bean.Post();

        convertedPost.setAuthor(author);
        // The forum Post stores replies as text, so a commentNum of 0 becomes "0".
        convertedPost.setReplies(String.valueOf(commentNum));
        // The quality value is carried over as the forum post's digest.
        convertedPost.setDigest(quality);
        convertedPost.setTid(tid);
        convertedPost.setTime(time);
        convertedPost.setTitle(title);
        // fid is not copied into the converted post.
        convertedPost.setTopPost(topPost);

        return convertedPost;
    }
}

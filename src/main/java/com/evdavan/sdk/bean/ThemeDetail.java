/*
 * Holds one thread's detail page as parsed by Gson: forum id and name, subject, reply count,
 * favourite flag, page size and the list of reply floors. It has no setters, so Gson fills the
 * fields by reflection and callers only read them afterwards.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ThemeDetail {

    /**
     * 板块id
     */
    @Expose
    @SerializedName("fid")
    private int forumId;

    /**
     * 版块名称
     */
    @Expose
    @SerializedName("fname")
    private String forumName;

    /**
     * 回复数
     */
    @Expose
    @SerializedName("replie_count")
    private int replyCount;

    @Expose
    @SerializedName("subject")
    private String subject;

    /**
     * 是否为收藏
     */
    @Expose
    @SerializedName("is_favoutite")
    private int isFavourite;

    /**
     * 每一页回复的数量
     */
    @Expose
    @SerializedName("ppp")
    private int everyPageReplyNum;

    /**
     * 帖子回复楼层列表
     */
    @Expose
    @SerializedName("postlist")
    private List<Comment2> postList;

    public int getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getSubject() {
        return subject;
    }

    public List<Comment2> getPostList() {
        return postList;
    }

    public int getPageCount() {
        // Adds one to the reply count before dividing, then rounds up in double arithmetic; for
        // example, 20 replies at 10 per page gives ceil(21 / 10.0) = 3. A page size of 0 returns 0
        // rather than dividing by zero.
        return everyPageReplyNum == 0 ? 0 : (int) Math.ceil((replyCount + 1d) / everyPageReplyNum);
    }

    @Override
    public String toString() {
        return "ThemeDetail{" +
                "forumId=" + forumId +
                ", forumName='" + forumName + '\'' +
                ", replyCount=" + replyCount +
                ", subject='" + subject + '\'' +
                ", isFavourite=" + isFavourite +
                ", everyPageReplyNum=" + everyPageReplyNum +
                ", postList=" + postList +
                '}';
    }
}

/*
 * Carries one thread's detail reply as Gson reads it from JSON: forum identifiers, names, a page
 * size, the opening comment, a featured-comment block and the list of replies. Each field is
 * matched to its JSON key by @SerializedName, and @Expose keeps it in play when Gson is set to
 * skip unannotated fields. Most setters return this so calls can be chained, but
 * setPostWonderfulListInfo and setClassname return void and end a chain. The full constructor sets
 * every field except classname, which stays null until set or parsed.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostDetail {
    @Expose
    @SerializedName("appfid")
    private int appfid;
    @Expose
    @SerializedName("fid")
    private int fid;
    @Expose
    @SerializedName("share_url")
    private String shareUrl;
    @Expose
    @SerializedName("game_name")
    private String gameName;
    @Expose
    @SerializedName("forum_name")
    private String forumName;
    /**
     * Filled from the JSON key "ppp"; only the Java name says it is a per-page count.
     */
    @Expose
    @SerializedName("ppp")
    private int perPageNumber;
    /**
     * The JSON "owner" object is read with the same Comment type as each entry in postlist.
     */
    @Expose
    @SerializedName("owner")
    private Comment owner;
    /**
     * Nested JSON object with its own count and list, kept apart from postlist.
     */
    @Expose
    @SerializedName("postwonderful")
    private PostWonderfulListInfo postWonderfulListInfo;
    @Expose
    @SerializedName("postlist")
    private List<Comment> postlist;
    @Expose
    @SerializedName("classname")
    private String classname;


    /**
     * Gson and callers that fill fields through the setters use this empty form; every field
     * starts at 0 or null.
     */
    public PostDetail() {
    }

    /**
     * Sets every field except classname, so an object built here prints and returns classname as
     * null.
     */
    public PostDetail(int appfid, int fid, String shareUrl, String gameName, String forumName,
                      int perPageNumber, Comment owner, PostWonderfulListInfo postWonderfulListInfo,
                      List<Comment> postlist) {
        this.appfid = appfid;
        this.fid = fid;
        this.shareUrl = shareUrl;
        this.gameName = gameName;
        this.forumName = forumName;
        this.perPageNumber = perPageNumber;
        this.owner = owner;
        this.postWonderfulListInfo = postWonderfulListInfo;
        this.postlist = postlist;
    }

    @Override
    public String toString() {
        return "PostDetail{" +
                "appfid=" + appfid +
                ", fid=" + fid +
                ", shareUrl='" + shareUrl + '\'' +
                ", gameName='" + gameName + '\'' +
                ", forumName='" + forumName + '\'' +
                ", perPageNumber=" + perPageNumber +
                ", owner=" + owner +
                ", postWonderfulList=" + postWonderfulListInfo +
                ", postlist=" + postlist +
                ", classname=" + classname +
                '}';
    }

    public int getAppfid() {
        return appfid;
    }

    public PostDetail setAppfid(int appfid) {
        this.appfid = appfid;
        return this;
    }

    public int getFid() {
        return fid;
    }

    public PostDetail setFid(int fid) {
        this.fid = fid;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public PostDetail setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getGameName() {
        return gameName;
    }

    public PostDetail setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public String getForumName() {
        return forumName;
    }

    public PostDetail setForumName(String forumName) {
        this.forumName = forumName;
        return this;
    }

    public int getPerPageNumber() {
        return perPageNumber;
    }

    public PostDetail setPerPageNumber(int perPageNumber) {
        this.perPageNumber = perPageNumber;
        return this;
    }

    public Comment getOwner() {
        return owner;
    }

    public PostDetail setOwner(Comment owner) {
        this.owner = owner;
        return this;
    }

    public PostWonderfulListInfo getPostWonderfulListInfo() {
        return postWonderfulListInfo;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chained call.
     */
    public void setPostWonderfulListInfo(PostWonderfulListInfo postWonderfulListInfo) {
        this.postWonderfulListInfo = postWonderfulListInfo;
    }

    public List<Comment> getPostlist() {
        return postlist;
    }

    public PostDetail setPostlist(List<Comment> postlist) {
        this.postlist = postlist;
        return this;
    }

    public String getClassname() {
        return classname;
    }

    /**
     * Also returns void; set this last if other setters are chained.
     */
    public void setClassname(String classname) {
        this.classname = classname;
    }
}

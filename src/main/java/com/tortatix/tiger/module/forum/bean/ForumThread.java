/*
 * Describes one thread entry in a forum list, filled by Gson from the JSON keys named in each
 * @SerializedName. Besides the thread fields it carries classname, tags, title, cover, url, type
 * and a favorite record id. The 13-argument constructor sets only the thread fields and leaves
 * those others at their defaults. Most setters return this so values can be chained, and
 * getContent turns a missing content into an empty string on its first read.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 论坛主题列表中，每条主题信息
 */
public class ForumThread implements Serializable {

    /**
     * A fixed serial id keeps copies written by Java serialization readable after fields are
     * added. Changing this value makes older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 列表中的tid。
     * */
    @Expose
    @SerializedName("tid")
    private int tid;

    /**
     * 作者的昵称
     * */
    @Expose
    @SerializedName("author")
    private String author;

    /**
     * 帖子的标题
     * */
    @Expose
    @SerializedName("subject")
    private String subject;

    /**
     * Not set by the long constructor, so it comes only from JSON or setClassname.
     */
    @Expose
    @SerializedName("classname")
    private String classname;

    /**
     * 浏览数
     * */
    @Expose
    @SerializedName("views")
    private String views;


    /**
     * 回复数
     * */
    @Expose
    @SerializedName("replies")
    private String replies;


    /**
     * 帖子发表的时间
     * */
    @Expose
    @SerializedName("dbdateline")
    private long time;
    /**
     * 最后更新时间
     */
    @Expose
    @SerializedName("dblastpost")
    private long dblastpost;
    /**
     * Read through getContent, which never returns null.
     */
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * 图片数组
     */
    @Expose
    @SerializedName("images")
    private List<String> images;
    /**
     * 帖子类型
     * @see ThreadType
     */
    @Expose
    @SerializedName("thread_type")
    private ThreadType threadType;
    /**
     * 作者的类型
     */
    @Expose
    @SerializedName("author_type")
    private int authorType;
    /**
     * 标题的颜色
     */
    @Expose
    @SerializedName("subject_color")
    private String subjectColor;

    /**
     * 作者的头像
     */
    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * tags, title, cover, url and type are left out of both the long constructor and toString.
     * They appear only when parsed or set one by one.
     */
    @Expose
    @SerializedName("tags")
    private List<TagBean> tags;

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("cover")
    private String cover;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * 收藏记录的id（我的收藏列表中）
     */
    @Expose
    @SerializedName("favid")
    private String favid;

    /**
     * Needed by Gson and by callers that fill the object through the setters.
     */
    public ForumThread() {

    }

    /**
     * Arguments map one to one onto fields in parameter order. views and replies are Strings as
     * declared, and time (from "dbdateline") and dblastpost are longs.
     */
    public ForumThread(int tid, String author, String subject, String views,
            String replies, long time ,long dblastpost,String content, List<String> images, ThreadType threadType,
            int authorType,String subjectColor,String avatar) {
        super();
        this.tid = tid;
        this.author = author;
        this.subject = subject;
        this.views = views;
        this.replies = replies;
        this.time = time;
        this.dblastpost=dblastpost;
        this.content=content;
        this.images=images;
        this.threadType = threadType;
        this.authorType=authorType;
        this.subjectColor=subjectColor;
        this.avatar=avatar;
    }

    /**
     * Omits classname, tags, title, cover, url, type and favid.
     */
    @Override
    public String toString() {
        return "ForumThread{" +
                "tid=" + tid +
                ", author='" + author + '\'' +
                ", subject='" + subject + '\'' +
                ", views=" + views +
                ", replies=" + replies +
                ", time=" + time +
                ", dblastpost=" + dblastpost +
                ", content='" + content + '\'' +
                ", images=" + images +
                ", threadType=" + threadType +
                ", authorType=" + authorType +
                ", subjectColor='" + subjectColor + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    public int getTid() {
        return tid;
    }

    public ForumThread setTid(int tid) {
        this.tid = tid;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public ForumThread setAuthor(String author) {
        this.author = author;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public ForumThread setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getViews() {
        return views;
    }

    public ForumThread setViews(String views) {
        this.views = views;
        return this;
    }

    public String getReplies() {
        return replies;
    }

    public ForumThread setReplies(String replies) {
        this.replies = replies;
        return this;
    }

    public long getTime() {
        return time;
    }

    public ForumThread setTime(long time) {
        this.time = time;
        return this;
    }

    public long getDblastpost() {
        return dblastpost;
    }

    public ForumThread setDblastpost(long dblastpost) {
        this.dblastpost = dblastpost;
        return this;
    }

    /**
     * Null content, for example when the JSON lacks the key, is replaced with "" and stored, so
     * later reads and toString show an empty string. setContent(null) brings null back only until
     * the next read.
     */
    public String getContent() {
        if(content==null) {
            content = "";
        }
        return content;
    }

    public ForumThread setContent(String content) {
        this.content = content;
        return this;
    }

    public List<String> getImages() {
        return images;
    }

    public ForumThread setImages(List<String> images) {
        this.images = images;
        return this;
    }

    /**
     * Gson fills this from the "thread_type" value using ThreadType's own mapping.
     */
    public ThreadType getThreadType() {
        return threadType;
    }

    public ForumThread setThreadType(ThreadType threadType) {
        this.threadType = threadType;
        return this;
    }

    public int getAuthorType() {
        return authorType;
    }

    public ForumThread setAuthorType(int authorType) {
        this.authorType = authorType;
        return this;
    }

    public String getSubjectColor() {
        return subjectColor;
    }

    public ForumThread setSubjectColor(String subjectColor) {
        this.subjectColor = subjectColor;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public ForumThread setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * favid has no setter here, so its value comes only from deserialization of the "favid" key.
     */
    public String getFavid() {
        return favid;
    }

    /**
     * Static accessor that returns the declared serial id, 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

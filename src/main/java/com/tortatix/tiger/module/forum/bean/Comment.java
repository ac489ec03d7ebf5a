package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 帖子的一层：主楼（owner）或回复楼层
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("pid")
    private int pid;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("authorid")
    private int authorid;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("grouplevel")
    private String grouplevel;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("post")
    private String post;
    @Expose
    @SerializedName("dateline")
    private String dateline;
    @Expose
    @SerializedName("dbdateline")
    private long dbdateline;
    @Expose
    @SerializedName("lou")
    private String lou;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("praise")
    private int praise;
    @Expose
    @SerializedName("is_praise")
    private int isPraise;
    @Expose
    @SerializedName("replies")
    private int replies;
    @Expose
    @SerializedName("views")
    private String views;
    @Expose
    @SerializedName("favid")
    private int favid;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("poll")
    private Poll poll;
    @Expose
    @SerializedName("tags")
    private List<TagBean> tags;
    @Expose
    @SerializedName("thread_type")
    private ThreadType threadType;
    @Expose
    @SerializedName("attachments")
    private Map<String, Attachment> attachments;
    @Expose
    @SerializedName("huquan_award")
    private HuquanAward huquan_award;
    @Expose
    @SerializedName("manager_commentlist")
    private List<Opinion> manager_commentlist;
    @Expose
    @SerializedName("replylist")
    private List<Reply> replylist;
    @Expose
    @SerializedName("replylist_count")
    private int replylist_count;
    @Expose
    @SerializedName("classname")
    private String className;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGrouplevel() {
        return grouplevel;
    }

    public void setGrouplevel(String grouplevel) {
        this.grouplevel = grouplevel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public long getDbdateline() {
        return dbdateline;
    }

    public void setDbdateline(long dbdateline) {
        this.dbdateline = dbdateline;
    }

    public String getLou() {
        return lou;
    }

    public void setLou(String lou) {
        this.lou = lou;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public int getFavid() {
        return favid;
    }

    public void setFavid(int favid) {
        this.favid = favid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public ThreadType getThreadType() {
        return threadType;
    }

    public void setThreadType(ThreadType threadType) {
        this.threadType = threadType;
    }

    public Map<String, Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Map<String, Attachment> attachments) {
        this.attachments = attachments;
    }

    public HuquanAward getHuquan_award() {
        return huquan_award;
    }

    public void setHuquan_award(HuquanAward huquan_award) {
        this.huquan_award = huquan_award;
    }

    public List<Opinion> getManager_commentlist() {
        return manager_commentlist;
    }

    public void setManager_commentlist(List<Opinion> manager_commentlist) {
        this.manager_commentlist = manager_commentlist;
    }

    public List<Reply> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<Reply> replylist) {
        this.replylist = replylist;
    }

    public int getReplylist_count() {
        return replylist_count;
    }

    public void setReplylist_count(int replylist_count) {
        this.replylist_count = replylist_count;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

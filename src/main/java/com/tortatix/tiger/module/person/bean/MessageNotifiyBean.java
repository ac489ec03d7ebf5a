/*
 * Holds one notification message parsed by Gson, with each public field filled from the JSON key
 * named in its SerializedName. Read state is kept as the string flag isNew. The isReaded and
 * setIsReaded pair converts between that string and a boolean, so callers can check or flip read
 * state without knowing the "1"/"0" encoding. Fields are public and also have getters, so they can
 * be read either way.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageNotifiyBean implements Serializable {

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 消息类型
     */
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("from_idtype")
    @Expose
    public String from_idtype;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("fid")
    @Expose
    public String fid;
    /**
     * tid: 主题帖id
     */
    @SerializedName("tid")
    @Expose
    public String tid;
    /**
     * pid: 主题帖内回复楼的id
     */
    @SerializedName("pid")
    @Expose
    public String pid;
    /**
     * cid: 当消息为楼中楼回复/评论/引用时，此字段存在，值即为相应楼中楼的id
     */
    @SerializedName("cid")
    @Expose
    public String cid;
    /**
     * new: 是否已读，1表示未读，0表示已读
     */
    @SerializedName("new")
    @Expose
    public String isNew;
    /**
     * note: 消息内容
     */
    @SerializedName("note")
    @Expose
    public String note;
    /**
     * authorid: 消息发到者, 0为系统
     */
    @SerializedName("authorid")
    @Expose
    public String authorid;
    /**
     * dateline: 消息发到时间
     */
    @SerializedName("dateline")
    @Expose
    public long dateline;
    /**
     * in_app: in_app为1时表示 in-app 消息
     */
    @SerializedName("in_app")
    @Expose
    public String in_app;

    public String getFrom_idtype() {
        return from_idtype;
    }

    public void setFrom_idtype(String from_idtype) {
        this.from_idtype = from_idtype;
    }

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getNote() {
        return note;
    }

    public String getAuthorid() {
        return authorid;
    }

    /**
     * dateline is a long, so Gson parses the JSON number directly; when the key is absent the
     * field stays 0.
     */
    public long getDateline() {
        return dateline;
    }

    /**
     * Only the exact string "1" means unread; "0" and any other value, such as "2", count as read.
     * Precondition: isNew is non-null, since equals is called on it.
     */
    public boolean isReaded() {
        return !isNew.equals("1");
    }

    /**
     * Writes the same encoding isReaded reads: true stores "0" and false stores "1", so
     * setIsReaded(false) followed by isReaded() returns false.
     */
    public void setIsReaded(boolean isRed) {
        if (isRed) {
            isNew = "0";
        } else {
            isNew = "1";
        }
    }

    /**
     * Lists the ids, read flag, note, author and dateline; type, from_idtype and in_app are not
     * included in the text.
     */
    @Override
    public String toString() {
        return "MessageNotifiyBean{" +
                "id='" + id + '\'' +
                ", fid='" + fid + '\'' +
                ", tid='" + tid + '\'' +
                ", pid='" + pid + '\'' +
                ", cid='" + cid + '\'' +
                ", isNew='" + isNew + '\'' +
                ", note='" + note + '\'' +
                ", authorid='" + authorid + '\'' +
                ", dateline='" + dateline + '\'' +
                '}';
    }
}

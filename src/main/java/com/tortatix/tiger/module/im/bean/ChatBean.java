/*
 * Room entity for the chat_list table that is also filled from server JSON, with @SerializedName
 * giving the JSON key and @ColumnInfo giving the column for each field. Fields marked @Ignore (the
 * other user's id, head image and nickname, the last message and the top flag) are not kept by
 * Room, so rows loaded back from the table have default values for them. The delete time is the
 * reverse: it is a column with no JSON key mapping. isGroupChat compares the type code with the
 * group constant.
 */
package com.tortatix.tiger.module.im.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 会话列表（个人和群聊）
 */
@Entity(tableName = "chat_list")
public class ChatBean implements Serializable{
    private static final int COMMON_CHAT = 1;
    /**
     * Only a type of exactly 2 counts as a group chat in isGroupChat; every other value, 1
     * included, is treated as not a group.
     */
    private static final int GROUP_CHAT = 2;
    /**
     * Primary key, read from JSON key "pLid" into column p_lid; ChatMessageBean.chatId uses the
     * same key and column name, which ties each message to its conversation.
     */
    @PrimaryKey
    @Expose
    @SerializedName("pLid")
    @ColumnInfo(name = "p_lid")
    private long id;
    @Expose
    @SerializedName("authorId")
    @ColumnInfo(name = "author_id")
    private long authorId;
    /**
     * Stored as a long while the constants are ints; isGroupChat widens the constant for the
     * comparison, so 2L matches.
     */
    @Expose
    @SerializedName("pType")
    @ColumnInfo(name = "p_type")
    private long type;
    @Expose
    @SerializedName("subject")
    @ColumnInfo(name = "subject")
    private String subject;
    @Expose
    @SerializedName("members")
    @ColumnInfo(name = "members")
    private int memberCount;
    @Expose
    @SerializedName("startTime")
    @ColumnInfo(name = "start_time")
    private long createTimestamp;
    @Expose
    @SerializedName("isNew")
    @ColumnInfo(name = "is_new")
    private boolean isNew;
    @Expose
    @SerializedName("newCount")
    @ColumnInfo(name = "new_count")
    private int newCount;
    @Expose
    @SerializedName("isGs")
    @ColumnInfo(name = "is_gs")
    private boolean isGs;
    @Expose
    @SerializedName("toUserId")
    @Ignore
    private long toUserId;
    @Expose
    @SerializedName("toUserHeadImg")
    @Ignore
    private String toUserHeadImg;
    @Expose
    @SerializedName("toUserNickname")
    @Ignore
    private String toUserNickname;
    /**
     * The JSON key "friends" and the column is_friend feed the same flag.
     */
    @Expose
    @SerializedName("friends")
    @ColumnInfo(name = "is_friend")
    private boolean isFriend;
    @Expose
    @SerializedName("lastMsgView")
    @Ignore
    private ChatMessageBean lastMsgView;
    /**
     * Has neither a JSON key nor a column, so it holds only what setTop last stored on this
     * instance and is false otherwise.
     */
    @Ignore
    private boolean isTop;
    @ColumnInfo(name = "delete_time")
    private long deteleTimestamp;

    public long getId() {
        return id;
    }

    public long getAuthorId() {
        return authorId;
    }

    public long getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getToUserHeadImg() {
        return toUserHeadImg;
    }

    public String getToUserNickname() {
        return toUserNickname;
    }

    public ChatMessageBean getLastMsgView() {
        return lastMsgView;
    }

    public boolean isGs() {
        return isGs;
    }

    public boolean isGroupChat() {
        return type == GROUP_CHAT;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setGs(boolean gs) {
        isGs = gs;
    }

    public long getDeteleTimestamp() {
        return deteleTimestamp;
    }

    public void setDeteleTimestamp(long deteleTimestamp) {
        this.deteleTimestamp = deteleTimestamp;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserHeadImg(String toUserHeadImg) {
        this.toUserHeadImg = toUserHeadImg;
    }

    public void setToUserNickname(String toUserNickname) {
        this.toUserNickname = toUserNickname;
    }

    public void setLastMsgView(ChatMessageBean lastMsgView) {
        this.lastMsgView = lastMsgView;
    }
}

package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A private message (text, image or voice). status/sendState: 0 sending, 1 sent, 2 failed; progress is the upload percent.
 */
public class Message implements android.os.Parcelable, Message2, Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("messageId")
    private long messageId;
    @Expose
    @SerializedName("listId")
    private long listId;
    @Expose
    @SerializedName("sessionId")
    private long sessionId;
    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("senderId")
    private long senderId;
    @Expose
    @SerializedName("fromUid")
    private long fromUid;
    @Expose
    @SerializedName("fromUserName")
    private String fromUserName;
    @Expose
    @SerializedName("fromUserHead")
    private String fromUserHead;
    @Expose
    @SerializedName("nick")
    private String nick;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("messageType")
    private int messageType;
    @Expose
    @SerializedName("voiceSeconds")
    private int voiceSeconds;
    @Expose
    @SerializedName("createTime")
    private long createTime;
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("sendState")
    private int sendState;
    @Expose
    @SerializedName("progress")
    private int progress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** The sender: the server names it senderId or fromUid; a message built here carries it as userId. */
    public long getSenderId() {
        return senderId != 0 ? senderId : fromUid != 0 ? fromUid : userId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserHead() {
        return fromUserHead;
    }

    public void setFromUserHead(String fromUserHead) {
        this.fromUserHead = fromUserHead;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The time: the server names it timestamp or createTime; a message built here carries it as time. */
    public long getTimestamp() {
        return timestamp != 0 ? timestamp : time != 0 ? time : createTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Parcelled as its serialized form, so every field travels in a Bundle. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final android.os.Parcelable.Creator<Message> CREATOR = new android.os.Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(android.os.Parcel in) {
            return (Message) in.readSerializable();
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}

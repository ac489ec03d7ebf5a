package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A private-message session (one user or a group chat).
 */
public class Session implements android.os.Parcelable, SessionInfo, Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("sessionId")
    private long sessionId;
    @Expose
    @SerializedName("sessionType")
    private int sessionType;
    @Expose
    @SerializedName("authorId")
    private long authorId;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("toUserId")
    private long toUserId;
    @Expose
    @SerializedName("toUserName")
    private String toUserName;
    @Expose
    @SerializedName("toUserHead")
    private String toUserHead;
    @Expose
    @SerializedName("lastMessage")
    private Message lastMessage;
    @Expose
    @SerializedName("gameSale")
    private boolean gameSale;
    @Expose
    @SerializedName("hasNewMessage")
    private boolean hasNewMessage;
    @Expose
    @SerializedName("top")
    private boolean top;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserHead() {
        return toUserHead;
    }

    public void setToUserHead(String toUserHead) {
        this.toUserHead = toUserHead;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isGameSale() {
        return gameSale;
    }

    public void setGameSale(boolean gameSale) {
        this.gameSale = gameSale;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public boolean isSystemSession() {
        return false;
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

    public static final android.os.Parcelable.Creator<Session> CREATOR = new android.os.Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(android.os.Parcel in) {
            return (Session) in.readSerializable();
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}

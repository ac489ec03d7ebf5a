/*
 * Room entity for the chat_message table that is also parsed from server JSON. Besides the message
 * content and its author, it carries display state: some of it is stored in columns (retry, hide,
 * notice, media, file path) and some is kept in memory only (time label, loading, new-message
 * hint). saveHideState writes the hide flag straight to the app database. A message with no server
 * id is first inserted under a negative id derived from its creation time, and later calls update
 * that row. equals and hashCode use the id only when it is nonzero and otherwise fall back to
 * object identity.
 */
package com.tortatix.tiger.module.im.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.module.im.room.AppDatabase;

import java.io.Serializable;

@Entity(tableName = "chat_message")
public class ChatMessageBean implements Serializable {
    /**
     * Type codes stored in the type field; isImageMessage tests for 2 and isNoticeMessage tests
     * for 3.
     */
    public static final int TEXT_MESSAGE = 0;
    private static final int VOICE_MESSAGE = 1;
    public static final int IMAGE_MESSAGE = 2;
    private static final int NOTICE_MESSAGE = 3;
    @PrimaryKey
    @Expose
    @SerializedName("pMid")
    @ColumnInfo(name = "p_mid")
    private long id;
    /**
     * Same JSON key and column name as ChatBean.id, linking this message to its conversation row.
     */
    @Expose
    @SerializedName("pLid")
    @ColumnInfo(name = "p_lid")
    private long chatId;
    @Expose
    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    private String nickname;
    @Expose
    @SerializedName("source")
    @ColumnInfo(name = "source")
    private String source;
    @Expose
    @SerializedName("type")
    @ColumnInfo(name = "type")
    private int type;
    @Expose
    @SerializedName("voiceSec")
    @ColumnInfo(name = "voice_sec")
    private int voiceSec;

    @Expose
    @SerializedName("headImg")
    @ColumnInfo(name = "head_img")
    private String headImg;
    @Expose
    @SerializedName("authorId")
    @ColumnInfo(name = "author_id")
    private long authorId;
    @Expose
    @SerializedName("message")
    @ColumnInfo(name = "message")
    private String message;
    @Expose
    @SerializedName("createTime")
    @ColumnInfo(name = "create_time")
    private long createTimestamp;

    /**
     * A column only, with no JSON key. isShowNotice is true when this is non-null and non-empty.
     */
    @ColumnInfo(name = "notice_message")
    private String noticeMessage;
    @Ignore
    private boolean showTime;
    /**
     * The retry flag is stored as is_error, so a message marked as failed keeps that mark after it
     * is reloaded from the table.
     */
    @ColumnInfo(name = "is_error")
    private boolean showRetry;

    @Ignore
    private boolean showLoading;
    @ColumnInfo(name = "mediaByte")
    private String mediaByte;
    @ColumnInfo(name = "file_path")
    private String filePath;
    @Ignore
    private boolean showNewMessageHint;
    @ColumnInfo(name = "hide")
    private boolean hide;

    /**
     * The id is left at 0, which saveHideState, equals and hashCode treat as "no id yet".
     */
    public ChatMessageBean(int type, long chatId, long authorId, String headImg, String nickname, String message, long createTimestamp) {
        this.type = type;
        this.chatId = chatId;
        this.authorId = authorId;
        this.headImg = headImg;
        this.nickname = nickname;
        this.message = message;
        this.createTimestamp = createTimestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVoiceSec() {
        return voiceSec;
    }

    public void setVoiceSec(int voiceSec) {
        this.voiceSec = voiceSec;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public boolean isImageMessage() {
        return type == IMAGE_MESSAGE;
    }

    public boolean isNoticeMessage() {
        return type == NOTICE_MESSAGE;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
    }

    /**
     * For example, with id 0 and createTimestamp 1500 the id becomes -1500, hide is set and the
     * row is inserted; a second call then sees -1500 and takes the update branch. Because the id
     * changes, hashCode changes too, so a bean already held in a hash-based collection cannot be
     * found there after its first call.
     */
    public void saveHideState(boolean hide) {
        if (id == 0) {
            setId(-this.createTimestamp);
            setHide(hide);
            AppDatabase.getInstance(MyApplication.getInstance()).saveChatMessage(this);
        } else {
            setHide(hide);
            AppDatabase.getInstance(MyApplication.getInstance()).updateChatMessage(this);
        }
    }

    public boolean isShowNotice() {
        return !TextUtils.isEmpty(noticeMessage);
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getMediaByte() {
        return mediaByte;
    }

    public void setMediaByte(String mediaByte) {
        this.mediaByte = mediaByte;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isShowNewMessageHint() {
        return showNewMessageHint;
    }

    public void setShowNewMessageHint(boolean showNewMessageHint) {
        this.showNewMessageHint = showNewMessageHint;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Returns id equality only when both ids are nonzero; ids 5 and 5 are equal, but ids 0 and 5,
     * or 0 and 0, fall back to identity. A bean with id 0 therefore equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatMessageBean && id != 0) {
            ChatMessageBean bean = (ChatMessageBean) o;
            if (bean.getId() != 0) {
                return this.id == bean.getId();
            }
        }
        return super.equals(o);
    }

    /**
     * Folds the 64-bit id into an int the same way Long.hashCode does. For id 0 the identity hash
     * matches the identity-based equals above.
     */
    @Override
    public int hashCode() {
        if (id != 0) {
            return (int) (id ^ (id >>> 32));
        }
        return super.hashCode();
    }
}

package com.tortatix.tiger.module.im.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 群聊成员，保存在 chat_member 表中（p_lid + uid 为主键）
 */
@Entity(tableName = "chat_member", primaryKeys = {"p_lid", "uid"})
public class ChatMemberBean implements Parcelable {
    @ColumnInfo(name = "p_lid")
    private long chatId;
    @Expose
    @SerializedName("userId")
    @ColumnInfo(name = "uid")
    private long id;
    @Expose
    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    private String nickname;
    @Expose
    @SerializedName("headImg")
    @ColumnInfo(name = "head_img")
    private String headImg;

    public ChatMemberBean() {
    }

    protected ChatMemberBean(Parcel in) {
        chatId = in.readLong();
        id = in.readLong();
        nickname = in.readString();
        headImg = in.readString();
    }

    public static final Creator<ChatMemberBean> CREATOR = new Creator<ChatMemberBean>() {
        @Override
        public ChatMemberBean createFromParcel(Parcel in) {
            return new ChatMemberBean(in);
        }

        @Override
        public ChatMemberBean[] newArray(int size) {
            return new ChatMemberBean[size];
        }
    };

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(chatId);
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(headImg);
    }
}

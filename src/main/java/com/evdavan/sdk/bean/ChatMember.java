package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A member of a group chat; type 1 is the invite item at the end of the member grid.
 */
public class ChatMember implements android.os.Parcelable, Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("headUrl")
    private String headUrl;
    @Expose
    @SerializedName("type")
    private int type;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getType() {
        return type;
    }

    public void markAsInviteItem() {
        this.type = 1;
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

    public static final android.os.Parcelable.Creator<ChatMember> CREATOR = new android.os.Parcelable.Creator<ChatMember>() {
        @Override
        public ChatMember createFromParcel(android.os.Parcel in) {
            return (ChatMember) in.readSerializable();
        }

        @Override
        public ChatMember[] newArray(int size) {
            return new ChatMember[size];
        }
    };
}

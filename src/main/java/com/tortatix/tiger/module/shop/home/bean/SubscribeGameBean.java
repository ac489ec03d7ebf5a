package com.tortatix.tiger.module.shop.home.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 可预约的游戏：subscribed 为 0 表示未预约。
 */
public class SubscribeGameBean implements Parcelable {

    @Expose
    @SerializedName("gameId")
    private long gameId;

    @Expose
    @SerializedName("gameName")
    private String gameName;

    @Expose
    @SerializedName("gameIcon")
    private String gameIcon;

    @Expose
    @SerializedName("subscribed")
    private int subscribed;

    @Expose
    @SerializedName("cateId")
    private long cateId;

    public SubscribeGameBean() {
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.gameIcon);
        dest.writeInt(this.subscribed);
        dest.writeLong(this.cateId);
    }

    protected SubscribeGameBean(Parcel in) {
        this.gameId = in.readLong();
        this.gameName = in.readString();
        this.gameIcon = in.readString();
        this.subscribed = in.readInt();
        this.cateId = in.readLong();
    }

    public static final Creator<SubscribeGameBean> CREATOR = new Creator<SubscribeGameBean>() {
        @Override
        public SubscribeGameBean createFromParcel(Parcel source) {
            return new SubscribeGameBean(source);
        }

        @Override
        public SubscribeGameBean[] newArray(int size) {
            return new SubscribeGameBean[size];
        }
    };
}

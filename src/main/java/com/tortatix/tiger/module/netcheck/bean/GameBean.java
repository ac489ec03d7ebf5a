/*
 * Carries one game's record (id, name, short flag, SDK id and creation time), which Gson can fill
 * from JSON through the serialized names and Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the five fields in one fixed order. CREATOR
 * hands that constructor to the platform when it rebuilds an instance.
 */
package com.tortatix.tiger.module.netcheck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏基础信息类
 */
public class GameBean implements Parcelable {

    /**
     * 游戏编号
     */
    @Expose
    @SerializedName(value = "id")
    private int mId;

    /**
     * 游戏名称
     */
    @Expose
    @SerializedName(value = "gameName")
    private String mGameName;

    /**
     * 游戏简拼
     */
    @Expose
    @SerializedName(value = "flag")
    private String mFlag;

    /**
     * 所使用的SDK编号
     */
    @Expose
    @SerializedName(value = "sdkId")
    private int mSdkId;

    /**
     * 创建时间
     */
    @Expose
    @SerializedName(value = "createTime")
    private long mCreateTime;

    /**
     * No-argument constructor that leaves numbers at zero and strings null, so Gson can create an
     * instance before filling fields by reflection.
     */
    public GameBean() {
    }

    public GameBean(int id, String gameName, String flag, int sdkId, long createTime) {
        mId = id;
        mGameName = gameName;
        mFlag = flag;
        mSdkId = sdkId;
        mCreateTime = createTime;
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "mId=" + mId +
                ", mGameName='" + mGameName + '\'' +
                ", mFlag='" + mFlag + '\'' +
                ", mSdkId=" + mSdkId +
                ", mCreateTime=" + mCreateTime +
                '}';
    }


    /**
     * 游戏编号
     */
    public int getId() {
        return mId;
    }

    /**
     * 游戏名称
     */
    public String getGameName(){
        return mGameName;
    }

    /**
     * 游戏简拼
     */
    public String getFlag() {
        return mFlag;
    }

    /**
     * 所使用的SDK编号
     */
    public int getSdkId() {
        return mSdkId;
    }

    /**
     * Android's Parcelable mechanism finds this static field by name and uses it to rebuild single
     * GameBean objects and arrays from a Parcel.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order int, String, String, int, long; the Parcel constructor must read in
        // exactly this order, or each later field receives another field's bytes.
        dest.writeInt(this.mId);
        dest.writeString(this.mGameName);
        dest.writeString(this.mFlag);
        dest.writeInt(this.mSdkId);
        dest.writeLong(this.mCreateTime);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; changing the order on one side
     * alone corrupts every field after the change.
     */
    public GameBean(Parcel in) {
        this.mId = in.readInt();
        this.mGameName = in.readString();
        this.mFlag = in.readString();
        this.mSdkId = in.readInt();
        this.mCreateTime = in.readLong();
    }
}

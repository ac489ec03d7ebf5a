/*
 * Holds one server record for a game, filled from JSON by Gson through the @SerializedName keys
 * and passed between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * form a pair: both handle the seven fields in the same order (int, int, String, int, String,
 * long, long), so a field that is added or moved must change in both places. Getters and setters
 * give plain access to every field, and toString prints all of them for logging.
 */
package com.tortatix.tiger.module.netcheck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameServerBean implements Parcelable {

    /**
     * Android rebuilds instances through this public static field named CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<GameServerBean> CREATOR = new Creator<GameServerBean>() {
        @Override
        public GameServerBean createFromParcel(Parcel source) {
            return new GameServerBean(source);
        }

        @Override
        public GameServerBean[] newArray(int size) {
            return new GameServerBean[size];
        }
    };
    @Expose
    @SerializedName("id")
    private int mId;
    @Expose
    @SerializedName("gameId")
    private int mGameId;
    @Expose
    @SerializedName("serverName")
    private String mServerName;
    @Expose
    @SerializedName("sysType")
    private int mSysType;
    @Expose
    @SerializedName("ipPort")
    private String mIpPport;
    @Expose
    @SerializedName("createTime")
    private long mCreateTime;
    @Expose
    @SerializedName("updateTime")
    private long mUpdateTime;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so a mismatch would silently shift values, for example reading the server name where an int
     * is expected.
     */
    public GameServerBean(Parcel parcel) {
        this.mId = parcel.readInt();
        this.mGameId = parcel.readInt();
        this.mServerName = parcel.readString();
        this.mSysType = parcel.readInt();
        this.mIpPport = parcel.readString();
        this.mCreateTime = parcel.readLong();
        this.mUpdateTime = parcel.readLong();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.mGameId);
        dest.writeString(this.mServerName);
        dest.writeInt(this.mSysType);
        dest.writeString(this.mIpPport);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mUpdateTime);
    }

    /**
     * The no-argument constructor leaves every field at 0 or null until Gson or the setters fill
     * it.
     */
    public GameServerBean() {
    }

    public GameServerBean(int id, int gameId, String serverName, int sysType, String ipPport, long createTime, long updateTime) {
        this.mId = id;
        this.mGameId = gameId;
        this.mServerName = serverName;
        this.mSysType = sysType;
        this.mIpPport = ipPport;
        this.mCreateTime = createTime;
        this.mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "GameServerBean{" +
                "mId=" + mId +
                ", mGameId=" + mGameId +
                ", mServerName='" + mServerName + '\'' +
                ", mSysType=" + mSysType +
                ", mIpPport='" + mIpPport + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        this.mServerName = serverName;
    }

    public int getSysType() {
        return mSysType;
    }

    public void setSysType(int sysType) {
        this.mSysType = sysType;
    }

    public String getIpPport() {
        return mIpPport;
    }

    public void setIpPport(String ipPport) {
        this.mIpPport = ipPport;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }
}

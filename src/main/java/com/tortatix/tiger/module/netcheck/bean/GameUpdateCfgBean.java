/*
 * Holds a game's update configuration: a domain, a server URL and three client URLs, with create
 * and update times. Gson reads it from JSON via the @SerializedName keys, and it travels between
 * Android components as a Parcelable. The Parcel constructor reads the nine fields in the same
 * order writeToParcel writes them (int, int, five Strings, long, long), so both must change
 * together. Only the domain and the three client URLs have getters and there are no setters, so
 * after construction the other fields are visible only through toString.
 */
package com.tortatix.tiger.module.netcheck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameUpdateCfgBean implements Parcelable {

    /**
     * Android looks up this field by the name CREATOR. createFromParcel calls the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<GameUpdateCfgBean> CREATOR = new Creator<GameUpdateCfgBean>() {
        @Override
        public GameUpdateCfgBean createFromParcel(Parcel source) {
            return new GameUpdateCfgBean(source);
        }

        @Override
        public GameUpdateCfgBean[] newArray(int size) {
            return new GameUpdateCfgBean[size];
        }
    };
    @Expose
    @SerializedName("id")
    private int mId;
    @Expose
    @SerializedName("gameId")
    private int mGameId;
    @Expose
    @SerializedName("domain")
    private String mDomain;
    @Expose
    @SerializedName("serverUrl")
    private String mServerUrl;
    /**
     * The three client URLs are separate nullable strings. A JSON object without clientUrl2 or
     * clientUrl3 leaves those fields null, and writeString and readString carry null through the
     * Parcel unchanged.
     */
    @Expose
    @SerializedName("clientUrl1")
    private String mClientUrl1;
    @Expose
    @SerializedName("clientUrl2")
    private String mClientUrl2;
    @Expose
    @SerializedName("clientUrl3")
    private String mClientUrl3;
    @Expose
    @SerializedName("createTime")
    private long mCreateTime;
    @Expose
    @SerializedName("updateTime")
    private long mUpdateTime;

    /**
     * The order here mirrors writeToParcel field for field. Swapping, say, mDomain and mServerUrl
     * in one method but not the other would exchange their values after a round trip.
     */
    public GameUpdateCfgBean(Parcel parcel) {
        this.mId = parcel.readInt();
        this.mGameId = parcel.readInt();
        this.mDomain = parcel.readString();
        this.mServerUrl = parcel.readString();
        this.mClientUrl1 = parcel.readString();
        this.mClientUrl2 = parcel.readString();
        this.mClientUrl3 = parcel.readString();
        this.mCreateTime = parcel.readLong();
        this.mUpdateTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.mGameId);
        dest.writeString(this.mDomain);
        dest.writeString(this.mServerUrl);
        dest.writeString(this.mClientUrl1);
        dest.writeString(this.mClientUrl2);
        dest.writeString(this.mClientUrl3);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mUpdateTime);
    }

    /**
     * The empty constructor leaves every field at its default, 0 or null, until Gson fills the
     * fields present in the JSON.
     */
    public GameUpdateCfgBean() {
    }

    public GameUpdateCfgBean(int id, int gameId, String domain, String serverUrl, String clientUrl1, String clientUrl2, String clientUrl3, long createTime, long updateTime) {
        this.mId = id;
        this.mGameId = gameId;
        this.mDomain = domain;
        this.mServerUrl = serverUrl;
        this.mClientUrl1 = clientUrl1;
        this.mClientUrl2 = clientUrl2;
        this.mClientUrl3 = clientUrl3;
        this.mCreateTime = createTime;
        this.mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "GameUpdateCfgBean{" +
                "mId=" + mId +
                ", mGameId=" + mGameId +
                ", mDomain='" + mDomain + '\'' +
                ", mServerUrl='" + mServerUrl + '\'' +
                ", mClientUrl1='" + mClientUrl1 + '\'' +
                ", mClientUrl2='" + mClientUrl2 + '\'' +
                ", mClientUrl3='" + mClientUrl3 + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }

    public String getClientUrl1() {
        return mClientUrl1;
    }

    public String getClientUrl2() {
        return mClientUrl2;
    }

    public String getClientUrl3() {
        return mClientUrl3;
    }

    public String getDomain(){
        return mDomain;
    }


}

/*
 * Pairs a game id and name, both kept as strings, parsed from a section's "gameList" array. It
 * implements Parcelable so it can be passed between Android components. writeToParcel writes the
 * id then the name, and the Parcel constructor reads them back in that order when CREATOR rebuilds
 * an instance.
 */
package com.tortatix.tiger.module.shop.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreHomeGameBean implements Parcelable {
    /**
     * A String here, while StoreHomeBannerBean keeps its gameId as an int.
     */
    @Expose
    @SerializedName("gameId")
    private String mGameId;
    
    @Expose
    @SerializedName("gameName")
    private String mGameName;
    
    public StoreHomeGameBean() {
    }
    
    public StoreHomeGameBean(String gameId, String gameName) {
        mGameId = gameId;
        mGameName = gameName;
    }
    
    public String getGameId() {
        return mGameId;
    }
    
    public StoreHomeGameBean setGameId(String gameId) {
        mGameId = gameId;
        return this;
    }
    
    public String getGameName() {
        return mGameName;
    }
    
    public StoreHomeGameBean setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }
    
    @Override
    public String toString() {
        return "StoreHomeGameBean{" +
                "mGameId='" + mGameId + '\'' +
                ", mGameName='" + mGameName + '\'' +
                '}';
    }
    
    
    /**
     * 0 means no special objects such as file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Write order must match the reads in StoreHomeGameBean(Parcel); if only one side were
     * reordered, id and name would come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mGameId);
        dest.writeString(this.mGameName);
    }
    
    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    public StoreHomeGameBean(Parcel in) {
        this.mGameId = in.readString();
        this.mGameName = in.readString();
    }
    
    /**
     * Android looks up this public static final field by the name CREATOR to unparcel instances,
     * so neither the name nor the modifiers can change.
     */
    public static final Creator<StoreHomeGameBean> CREATOR = new Creator<StoreHomeGameBean>() {
        @Override
        public StoreHomeGameBean createFromParcel(Parcel source) {
            return new StoreHomeGameBean(source);
        }
        
        @Override
        public StoreHomeGameBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new StoreHomeGameBean[size];
        }
    };
}

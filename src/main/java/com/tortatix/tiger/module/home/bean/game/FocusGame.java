/*
 * Represents one game entry that Gson fills from JSON keys such as "game_id", "played" and
 * "is_new", and that Android can pass between components as a Parcelable. writeToParcel flattens
 * the seven fields in a fixed order, and CREATOR rebuilds an instance by reading them back in that
 * same order into the seven-argument constructor. Setters return this so calls can be chained.
 */
package com.tortatix.tiger.module.home.bean.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FocusGame implements Parcelable{
    /**
     * Int codes used only for the played flag in the parcel; on reading, only the value PLAYED
     * maps back to true.
     */
    private static final int NOT_PLAYED =0;
    private static final int PLAYED = 1;
    @Expose
    @SerializedName("game_id")
    private String mGameId;
    @Expose
    @SerializedName("game_name")
    private String mGameName;

    @Expose
    @SerializedName("img_url")
    private String mImgUrl;

    @Expose
    @SerializedName("played")
    private boolean mPlayed;

    @Expose
    @SerializedName("forumid_bbs")
    private int mForumidBbs;

    public boolean ismIsNew() {
        return mIsNew;
    }

    public FocusGame setmIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
        return this;
    }

    public boolean ismShowDownpage() {
        return mShowDownpage;
    }

    public FocusGame setmShowDownpage(boolean mShowDownpage) {
        this.mShowDownpage = mShowDownpage;
        return this;
    }

    @Expose
    @SerializedName("is_new")
    private boolean mIsNew;

    @Expose
    @SerializedName("show_downpage")
    private boolean mShowDownpage;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with createFromParcel: adding, removing or
        // reordering a field must be mirrored there, or later values are read from the wrong
        // slots.
        dest.writeString(this.mGameId);
        dest.writeString(this.mGameName);
        dest.writeString(this.mImgUrl);
        dest.writeInt(this.mPlayed ? PLAYED : NOT_PLAYED);
        dest.writeInt(this.mForumidBbs);
        // The two remaining flags go out as single bytes; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.mIsNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowDownpage ? (byte) 1 : (byte) 0);
    }


    /**
     * Android looks this up by the exact public static name CREATOR when unparceling, so it must
     * not be renamed.
     */
    public static final Creator<FocusGame> CREATOR = new Creator<FocusGame>() {
        @Override
        public FocusGame createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads run string, string, string,
            // int, int, byte, byte, which matches both the write order and the constructor's
            // parameter order.
            FocusGame game = new FocusGame(source.readString(),source.readString(),source.readString(),
                    source.readInt() == PLAYED,source.readInt(),source.readByte() != 0,source.readByte() != 0);
            return game;
        }

        @Override
        public FocusGame[] newArray(int size) {
            return new FocusGame[size];
        }
    };
    /**
     * Lets callers create an empty entry and fill it through the chainable setters.
     */
    public FocusGame(){}
    public FocusGame(String mGameId, String mGameName, String mImgUrl,boolean mPlayed,int mForumidBbs,
                     boolean mIsNew,boolean mShowDownpage) {
        this.mGameId = mGameId;
        this.mGameName = mGameName;
        this.mImgUrl = mImgUrl;
        this.mPlayed = mPlayed;
        this.mForumidBbs = mForumidBbs;
        this.mIsNew = mIsNew;
        this.mShowDownpage = mShowDownpage;
    }

    @Override
    public String toString() {
        return "FocusGame{" +
                "mGameId=" + mGameId +
                ", mGameName='" + mGameName + '\'' +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", mPlayed=" + mPlayed +
                '}';
    }

    public String getGameId() {
        return mGameId;
    }

    public FocusGame setGameId(String mGameId) {
        this.mGameId = mGameId;
        return this;
    }

    public String getGameName() {
        return mGameName;
    }

    public FocusGame setGameName(String mGameName) {
        this.mGameName = mGameName;
        return this;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public FocusGame setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
        return this;
    }

    public boolean isPlayed() {
        return mPlayed;
    }

    public FocusGame setPlayed(boolean mPlayed) {
        this.mPlayed = mPlayed;
        return this;
    }

    public int getForumidBbs() {
        return this.mForumidBbs;
    }

    public FocusGame setForumidBbs(int mForumidBbs) {
        this.mForumidBbs = mForumidBbs;
        return this;
    }

}

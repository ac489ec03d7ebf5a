/*
 * Holds one friend record that Gson fills from the JSON keys named in @SerializedName, plus a
 * local applyStatus flag that carries no @Expose annotation. The record passes between components
 * as a Parcelable. writeToParcel writes the inherited id, name, avatar, online and selected values
 * and then its own fields, and CREATOR reads them back in that same order, so the two must change
 * together. The nullable Booleans isInGame and isInvited are read through checks that treat null
 * as false.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Friend extends BaseBean implements Parcelable {


    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("source")
    private int source = -1;
    @Expose
    @SerializedName("sourceMsg")
    private String sourceMsg;
    @Expose
    @SerializedName("gameRecordList")
    private List<Game> gameList;
    @Expose
    @SerializedName("isInGame")
    private Boolean isInGame;
    @Expose
    @SerializedName("isInvited")
    private Boolean isInvited;

    private boolean applyStatus = false;

    public final void setApplyStatus(boolean applyStatus) {
        this.applyStatus = applyStatus;
    }

    public final Boolean getIsInvited() {
        return this.isInvited;
    }

    /**
     * Sets isInvited to a non-null true, so isInviteSent returns true from then on.
     */
    public final void markInvited() {
        this.isInvited = true;
    }

    /** 好友来源 */
    public final int getSourceType() {
        return source;
    }

    /** 已申请加为好友 */
    public final boolean isApplied() {
        return applyStatus;
    }

    /** 已发出游戏邀请 */
    public final boolean isInviteSent() {
        // A null isInvited, as when the JSON omitted the key, counts as not invited.
        return isInvited != null && isInvited;
    }

    /** 已在游戏中 */
    public final boolean isJoinedGame() {
        return isInGame != null && isInGame;
    }

    public final boolean getApplyStatus() {
        return applyStatus;
    }

    public final String getStatus() {
        return status;
    }

    public final int getSource() {
        return source;
    }

    public final String getSourceMsg() {
        return sourceMsg;
    }

    public final List<Game> getGameList() {
        return gameList;
    }


    public final Boolean getIsInGame() {
        return isInGame;
    }

    @Override
    public String toString() {
        return "Friend{" +
                "status='" + status + '\'' +
                ", source=" + source +
                ", sourceMsg='" + sourceMsg + '\'' +
                ", gameList=" + gameList +
                ", isInGame=" + isInGame +
                ", isInvited=" + isInvited +
                ", applyStatus=" + applyStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each read must mirror writeToParcel one for one; a missing or reordered read shifts every
     * later field.
     */
    public static final Creator<Friend> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            Friend friend = new Friend();
            friend.setId(in.readLong());
            friend.setName(in.readString());
            friend.setAvatar(in.readString());
            friend.setOnline(in.readByte() != 0);
            friend.setSelected(in.readByte() != 0);
            friend.status = in.readString();
            friend.source = in.readInt();
            friend.sourceMsg = in.readString();
            // Pairs with writeList in writeToParcel, and uses Game's class loader to rebuild the
            // list elements.
            friend.gameList = in.readArrayList(Game.class.getClassLoader());
            friend.setApplyStatus(in.readByte() != 0);
            // Both Booleans come back non-null: a null that writeToParcel wrote as 0 returns as
            // false.
            friend.isInGame = in.readByte() != 0;
            friend.isInvited = in.readByte() != 0;
            return friend;
        }

        @Override
        public Object[] newArray(int size) {
            return new Friend[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getAvatar());
        dest.writeByte((byte) (isOnline() ? 1 : 0));
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        dest.writeString(status);
        dest.writeInt(source);
        dest.writeString(sourceMsg);
        dest.writeList(gameList);
        // applyStatus goes before the two Boolean bytes, matching the read order in CREATOR.
        dest.writeByte((byte) (applyStatus ? 1 : 0));
        // Goes through the null-safe getters, so a null isInGame or isInvited is written as 0.
        dest.writeByte((byte) (isJoinedGame() ? 1 : 0));
        dest.writeByte((byte) (isInviteSent() ? 1 : 0));
    }


}

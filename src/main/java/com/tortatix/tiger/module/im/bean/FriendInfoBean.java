/*
 * A user entry parsed from server JSON through the Gson annotations, which can also travel between
 * Android components as a Parcelable, along with its nested list of game records. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. firstLetter is set
 * locally and drives compareTo, which sorts empty letters first, "#" last and all other letters
 * case-insensitively. The nested FriendSource class holds named int codes.
 */
package com.tortatix.tiger.module.im.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendInfoBean implements Parcelable, Comparable<FriendInfoBean> {
    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("headImg")
    private String headImg;
    @Expose
    @SerializedName("isFriends")
    private boolean isFriends;
    @Expose
    @SerializedName("source")
    private int source;
    @Expose
    @SerializedName("sourceMsg")
    private String sourceMsg;
    @Expose
    @SerializedName("isInGame")
    private boolean isInGame;
    @Expose
    @SerializedName("isInvited")
    private boolean isInvited;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("gameRecordList")
    private List<GameRecordBean> gameRecordList;
    @Expose
    @SerializedName("userChatBlackFlag")
    private boolean userChatBlackFlag;
    /**
     * Has no JSON mapping; it is set through setFirstLetter, used only by compareTo, and carried
     * through the parcel as its last value.
     */
    private String firstLetter;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public int getSource() {
        return source;
    }

    public String getSourceMsg() {
        return sourceMsg;
    }

    public boolean isInGame() {
        return isInGame;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public String getStatus() {
        return status;
    }

    public List<GameRecordBean> getGameRecordList() {
        return gameRecordList;
    }

    public void setGameRecordList(List<GameRecordBean> gameRecordList) {
        this.gameRecordList = gameRecordList;
    }

    public boolean isUserChatBlackFlag() {
        return userChatBlackFlag;
    }

    public void setUserChatBlackFlag(boolean userChatBlackFlag) {
        this.userChatBlackFlag = userChatBlackFlag;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding a field means inserting
     * it at the same position in both methods, or every later value is read wrongly.
     */
    protected FriendInfoBean(Parcel in) {
        userId = in.readLong();
        nickname = in.readString();
        headImg = in.readString();
        // Booleans travel as a single byte, and any nonzero byte reads as true.
        isFriends = in.readByte() != 0;
        source = in.readInt();
        sourceMsg = in.readString();
        isInGame = in.readByte() != 0;
        isInvited = in.readByte() != 0;
        status = in.readString();
        // If gameRecordList was null when written, Android's writeTypedList marks it as null and
        // this call returns null, so the list may still be null after unparceling.
        gameRecordList = in.createTypedArrayList(GameRecordBean.CREATOR);
        userChatBlackFlag = in.readByte() != 0;
        firstLetter = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FriendInfoBean> CREATOR = new Creator<FriendInfoBean>() {
        @Override
        public FriendInfoBean createFromParcel(Parcel in) {
            return new FriendInfoBean(in);
        }

        @Override
        public FriendInfoBean[] newArray(int size) {
            return new FriendInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order sets the read order for the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickname);
        dest.writeString(headImg);
        dest.writeByte((byte) (isFriends ? 1 : 0));
        dest.writeInt(source);
        dest.writeString(sourceMsg);
        dest.writeByte((byte) (isInGame ? 1 : 0));
        dest.writeByte((byte) (isInvited ? 1 : 0));
        dest.writeString(status);
        dest.writeTypedList(gameRecordList);
        dest.writeByte((byte) (userChatBlackFlag ? 1 : 0));
        dest.writeString(firstLetter);
    }

    public static class GameRecordBean implements Parcelable {
        @Expose
        @SerializedName("appId")
        private int appId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("icon")
        private String icon;
        @Expose
        @SerializedName("url")
        private String url;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("lastStartTime")
        private long lastStartTime;
        @Expose
        @SerializedName("gameId")
        private int gameId;

        /**
         * Must stay in step with GameRecordBean.writeToParcel, field by field.
         */
        protected GameRecordBean(Parcel in) {
            appId = in.readInt();
            name = in.readString();
            icon = in.readString();
            url = in.readString();
            status = in.readString();
            lastStartTime = in.readLong();
            gameId = in.readInt();
        }

        public static final Creator<GameRecordBean> CREATOR = new Creator<GameRecordBean>() {
            @Override
            public GameRecordBean createFromParcel(Parcel in) {
                return new GameRecordBean(in);
            }

            @Override
            public GameRecordBean[] newArray(int size) {
                return new GameRecordBean[size];
            }
        };

        public int getAppId() {
            return appId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public long getLastStartTime() {
            return lastStartTime;
        }

        public int getGameId() {
            return gameId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(appId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(url);
            dest.writeString(status);
            dest.writeLong(lastStartTime);
            dest.writeInt(gameId);
        }
    }

    /**
     * Worked cases: empty or null vs "A" gives -1, "#" vs "b" gives 1, "#" vs "#" gives 0 through
     * the last line, and "a" vs "B" is negative because case is ignored. Entries with equal
     * letters compare as 0, and a stable sort such as Collections.sort keeps them in their input
     * order.
     */
    @Override
    public int compareTo(@NonNull FriendInfoBean o) {
        if (TextUtils.isEmpty(firstLetter)) {
            return TextUtils.isEmpty(o.getFirstLetter()) ? 0 : -1;
        }
        if (TextUtils.isEmpty(o.getFirstLetter())) {
            return 1;
        }
        // "#" is placed after every non-empty letter, even though its character code is lower than
        // that of the letters.
        if (firstLetter.equals("#") && !o.getFirstLetter().equals("#")) {
            return 1;
        }
        if (!firstLetter.equals("#") && o.getFirstLetter().equals("#")) {
            return -1;
        }
        return this.firstLetter.compareToIgnoreCase(o.getFirstLetter());
    }

    public static class FriendSource {
        public static final int NICKNAME = 0;
        public static final int EMAIL = 1;
        public static final int PHONE_NUMBER = 2;
        public static final int CONTACT_LIST = 3;
        public static final int WEIBO = 4;
    }
}

/*
 * Holds a user's score summary: growth value, red packet amount, consecutive login days, current
 * grade name and value, and the growth still needed for the next grade. Gson fills it from JSON,
 * Parcel carries it between Android components, and equals and hashCode let two snapshots be
 * compared field by field.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScore implements Parcelable {

    /**
     * 用户ID
     */
    @Expose
    @SerializedName("userId")
    private long userId;

    /**
     * 成长值
     */
    @Expose
    @SerializedName("growValue")
    private int growValue;

    /**
     * 红包
     */
    @Expose
    @SerializedName("redPacket")
    private float redPacket;

    /**
     * 连续登陆天数
     */
    @Expose
    @SerializedName("loginDays")
    private int loginDays;

    /**
     * 等级名字
     */
    @Expose
    @SerializedName("currGradeName")
    private String currGradeName;

    /**
     * 等级值
     */
    @Expose
    @SerializedName("currGradeValue")
    private String currGradeValue;

    /**
     * 离下一个等级差的成长值
     */
    @Expose
    @SerializedName("nextGradeGrowValue")
    private int nextGradeGrowValue;

    /**
     * The grade value is the String received in currGradeValue, not a number.
     */
    public String getCurrGradeValue() {
        return currGradeValue;
    }

    public int getGrowValue() {
        return growValue;
    }

    public float getRedPacket() {
        return redPacket;
    }

    public int getLoginDays() {
        return loginDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNextGradeGrowValue() {
        return nextGradeGrowValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(o instanceof UserScore))
            return false;
        UserScore score = (UserScore) o;
        if (growValue != score.growValue)
            return false;
        if (loginDays != score.loginDays)
            return false;
        if (nextGradeGrowValue != score.nextGradeGrowValue)
            return false;
        // redPacket is compared with float !=, so 0.0 and -0.0 count as equal.
        if (redPacket != score.redPacket)
            return false;
        if (userId != score.userId)
            return false;
        // Both grade strings are compared null-safely: two nulls match, while a null against a
        // value does not.
        if (currGradeName != null ? !currGradeName.equals(score.currGradeName) : score.currGradeName != null) {
            return false;
        }
        if (currGradeValue != null ? !currGradeValue.equals(score.currGradeValue) : score.currGradeValue != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of userId into the low ones, so ids that differ only above bit 31
        // still affect the hash.
        int result = (int) (userId ^ (userId >>> 32));
        result = 31 * result + growValue;
        // The red packet contributes only its whole part; for example, 2.75 adds 2. Values that
        // are equal under equals still give the same hash, and 0.0 and -0.0 both give 0.
        result = 31 * result + (int) redPacket;
        result = 31 * result + loginDays;
        result = 31 * result + (currGradeName != null ? currGradeName.hashCode() : 0);
        result = 31 * result + (currGradeValue != null ? currGradeValue.hashCode() : 0);
        result = 31 * result + nextGradeGrowValue;
        return result;
    }

    @Override
    public String toString() {
        return "UserScore{" +
                "userId=" + userId +
                ", growValue=" + growValue +
                ", redPacket=" + redPacket +
                ", loginDays=" + loginDays +
                ", currGradeName='" + currGradeName + '\'' +
                ", currGradeValue='" + currGradeValue + '\'' +
                ", nextGradeGrowValue=" + nextGradeGrowValue +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The field order must match createFromParcel one to one; a mismatch shifts every later
        // read.
        out.writeLong(userId);
        out.writeInt(growValue);
        out.writeFloat(redPacket);
        out.writeInt(loginDays);
        out.writeString(currGradeName);
        out.writeString(currGradeValue);
        out.writeInt(nextGradeGrowValue);
    }

    /**
     * Builds a new instance and reads the fields in the order writeToParcel wrote them.
     */
    public static final Creator<UserScore> CREATOR = new Creator<UserScore>() {

        @Override
        public UserScore createFromParcel(Parcel in) {
            UserScore score = new UserScore();
            score.userId = in.readLong();
            score.growValue = in.readInt();
            score.redPacket = in.readFloat();
            score.loginDays = in.readInt();
           score.currGradeName = in.readString();
            score.currGradeValue = in.readString();
            score.nextGradeGrowValue = in.readInt();
            return score;
        }

        @Override
        public UserScore[] newArray(int size) {
            return new UserScore[size];
        }
    };
}

package com.tortatix.tiger.module.home.bean.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 战力强劲的角色：称号、描述、升级名次（0 为无升级）和战力
 */
public class PowerCharacterBean implements Parcelable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("power")
    private String power;

    protected PowerCharacterBean(Parcel in) {
        title = in.readString();
        description = in.readString();
        rank = in.readInt();
        power = in.readString();
    }

    public static final Creator<PowerCharacterBean> CREATOR = new Creator<PowerCharacterBean>() {
        @Override
        public PowerCharacterBean createFromParcel(Parcel in) {
            return new PowerCharacterBean(in);
        }

        @Override
        public PowerCharacterBean[] newArray(int size) {
            return new PowerCharacterBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(rank);
        dest.writeString(power);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    public String getPower() {
        return power;
    }
}

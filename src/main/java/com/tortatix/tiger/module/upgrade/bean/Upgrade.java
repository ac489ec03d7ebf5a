/*
 * Holds one upgrade description (version codes, version name, APK URL, bad version, description
 * text and release time) and carries it between components as a Parcelable, as UpgradeService does
 * under the "upgrade" key. writeToParcel and CREATOR must keep the same field order, since a
 * Parcel stores values without names.
 */
package com.tortatix.tiger.module.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Upgrade implements Parcelable {
    /**
     * Key names kept with the bean; nothing in this class reads them, and RELEASE_TIME's key is
     * "time" while the field is releaseTime.
     */
    public static final String UPGRADE_PREFER = "upgrade";
    public static final String MIN_VERSION_CODE = "minVersionCode";
    public static final String NEW_VERSION_CODE = "newVersionCode";
    public static final String NEW_VERSION_NAME = "newVersionName";
    public static final String APK_URL = "apkUrl";
    public static final String BAD_VERSION_CODE = "badVersion";
    public static final String DESCRIPTION = "description";
    public static final String RELEASE_TIME = "time";

    private int minVersionCode;
    private int newVersionCode;
    private String newVersionName;
    private String apkUrl;
    /**
     * Stored as a String, unlike the int version codes.
     */
    private String badVersion;
    private String description;
    private long releaseTime;

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getBadVersion() {
        return badVersion;
    }

    public void setBadVersion(String badVersion) {
        this.badVersion = badVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.minVersionCode);
        parcel.writeInt(this.newVersionCode);
        parcel.writeString(this.newVersionName);
        parcel.writeString(this.apkUrl);
        parcel.writeString(this.description);
        parcel.writeString(this.badVersion);
        parcel.writeLong(this.releaseTime);
    }

    /**
     * Reads values in the exact order writeToParcel wrote them; because newVersionName, apkUrl,
     * description and badVersion are all strings, swapping two reads would not fail but would
     * silently put each value in the other field.
     */
    public static final Parcelable.Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel parcel) {
            Upgrade upgrade = new Upgrade();
            upgrade.setMinVersionCode(parcel.readInt());
            upgrade.setNewVersionCode(parcel.readInt());
            upgrade.setNewVersionName(parcel.readString());
            upgrade.setApkUrl(parcel.readString());
            upgrade.setDescription(parcel.readString());
            upgrade.setBadVersion(parcel.readString());
            upgrade.setReleaseTime(parcel.readLong());
            return upgrade;
        }

        @Override
        public Upgrade[] newArray(int i) {
            return new Upgrade[i];
        }
    };
}

/*
 * Carries one update offer (the version on offer, the minimum version, the text, the APK address,
 * the file size and the list of versions that must update) from the update service to
 * UpgradeManager inside a Bundle, using Parcel. writeToParcel and the CREATOR read and write the
 * fields in the same fixed order, and a Parcel holds no field names, so that order is the only
 * thing that keeps the two sides in step.
 */
package com.tortatix.tiger.module.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

public class Upgrade implements Parcelable {
	
	/**
	 * Version of the offered build; UpgradeManager reports a new version only when this is greater
	 * than the installed versionCode.
	 */
	private int versionCode;
	/**
	 * When this is greater than the installed versionCode, UpgradeManager treats the update as
	 * forced.
	 */
	private int minVersionCode;
	
	private String title;
	private String description;
	private String apkUrl;
	private long fileSize;
	/**
	 * Comma-separated version codes, for example "9,10"; an installed version equal to any entry
	 * forces the update. Null or empty means no entries.
	 */
	private String forceUpdateVersions;
	

	
	public long getFileSize() {
		return fileSize;
	}

	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setForceUpdateVersions(String forceUpdateVersions) {
		this.forceUpdateVersions = forceUpdateVersions;
	}

	
	public String getForceUpdateVersions() {
		return forceUpdateVersions;
	}


	
	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	
	public String getApkUrl() {
		return apkUrl;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public int getVersionCode() {
		return versionCode;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	
	public String getTitle() {
		return title;
	}

	
	public int getMinVersionCode() {
		return minVersionCode;
	}


	
	public String getDescription() {
		return description;
	}


	/**
	 * Reads minVersionCode, versionCode, title, description, apkUrl, forceUpdateVersions and
	 * fileSize in that order. Keep it identical to writeToParcel, or the values come back in the
	 * wrong fields.
	 */
	public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {

		public Upgrade readFromParcel(Parcel parcel) {
			Upgrade upgrade = new Upgrade();
			upgrade.setMinVersionCode(parcel.readInt());
			upgrade.setVersionCode(parcel.readInt());
			upgrade.setTitle(parcel.readString());
			upgrade.setDescription(parcel.readString());
			upgrade.setApkUrl(parcel.readString());
			upgrade.setForceUpdateVersions(parcel.readString());
			upgrade.setFileSize(parcel.readLong());
			return upgrade;
		}

		public Upgrade[] createArray(int size) {
			return new Upgrade[size];
		}

		@Override
		public Upgrade createFromParcel(Parcel parcel) {
			return readFromParcel(parcel);
		}

		@Override
		public Upgrade[] newArray(int size) {
			return createArray(size);
		}

	};


	
	/**
	 * The write order must match readFromParcel in CREATOR, field for field.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(minVersionCode);
		parcel.writeInt(versionCode);
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeString(apkUrl);
		parcel.writeString(forceUpdateVersions);
		parcel.writeLong(fileSize);
	}

}

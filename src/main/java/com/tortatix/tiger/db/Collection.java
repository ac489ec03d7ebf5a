/*
 * Holds an app the user has collected, stored as a row of the collection table through ORMLite;
 * the fields marked @Expose are the ones Gson reads and writes. Most fields are both stored and
 * exposed. The field more is exposed but not stored, and status and uiPosition are neither, so
 * they exist only on the current object.
 */
package com.tortatix.tiger.db;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "collection")
public class Collection implements Serializable {
    /**
     * Matches the column name ORMLite derives from the appId field, so queries can name that
     * column by constant.
     */
    public static final String ID = "appId";
    public static final int PACKAGE_DATA = 1; // 通过拼图的apk
    public static final int PACKAGE_NOT_DATA = 0; // 正常的apk
    public static final int VERSION_OFFICAL = 1; // 官方版本
    public static final int VERSION_NOT_OFFICAL = 0; // 非官方版本

    /**
     * Generated by the database on insert and not exposed. No unique rule is set on appId here, so
     * two rows can hold the same appId under different ids, and without an equals override two
     * instances compare by identity.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @Expose
    @DatabaseField
    private String appId;

    @Expose
    @DatabaseField
    private String appName;

    @DatabaseField
    @Expose
    private String icon;// icon下载地址

    @DatabaseField
    @Expose
    private String category;


    @DatabaseField
    @Expose
    private int versionCode;
    /**
     * Exposed to Gson but not stored, so it reads as 0 after a row is loaded from the table.
     */
    @Expose
    private int more;
    
    @DatabaseField
    @Expose
    private String downloadedUrl;// 下载地址

    @DatabaseField
    @Expose
    private String size; // mb 用来显示

    @DatabaseField
    @Expose
    private int ispackage;

    @DatabaseField
    @Expose
    private int isofficial;

    @DatabaseField
    @Expose
    private long collectDate;

    /**
     * Neither stored nor exposed, so a loaded Collection has status 0 until it is set; 0 is the
     * value App uses for STATUS_DOWNLOADING_PROCESSING.
     */
    private byte status; // 0 = 下载中  1 = done 暂停 2、 3 = 等待

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    /**
     * Also memory-only: it holds whatever position the caller assigns, starts at 0, and does not
     * survive a reload or a JSON round trip.
     */
    private int uiPosition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadedUrl() {
        return downloadedUrl;
    }

    public void setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIspackage() {
        return ispackage;
    }

    public void setIspackage(int ispackage) {
        this.ispackage = ispackage;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

    public long getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(long collectDate) {
        this.collectDate = collectDate;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getUiPosition() {
        return uiPosition;
    }

    public void setUiPosition(int uiPosition) {
        this.uiPosition = uiPosition;
    }
}

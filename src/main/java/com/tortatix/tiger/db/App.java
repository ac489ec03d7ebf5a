/*
 * Holds one app's record. The fields marked @DatabaseField are stored as columns of the apps table
 * through ORMLite. The @Expose fields are the ones Gson reads and writes when it is set to honour
 * that annotation. The two sets overlap but differ: id, status, appSize and progress are stored
 * but not exposed, while postTime through digest are exposed but not stored. Two instances count
 * as equal when their appId values match.
 */
package com.tortatix.tiger.db;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "apps")
public class App implements Serializable {

    /**
     * These strings equal the column names ORMLite derives from the progress, status, appSize and
     * appId fields, so queries can name those columns by constant; renaming a field breaks the
     * match.
     */
    public static final String PROGRESS = "progress";
    public static final String SATUS = "status";
    public static final String SIZE = "appSize";
    public static final String PACKAGE_NAME = "appId";
    public static final int PACKAGE_DATA = 1; // 通过拼图的apk
    public static final int PACKAGE_NOT_DATA = 0; // 正常的apk
    /**
     * A new instance has needupdate 0, which is neither of these two values, so a test for
     * NEEDUPDATE_FALSE won't match an untouched record.
     */
    public static final int NEEDUPDATE_TRUE = 1; // 需要更新
    public static final int NEEDUPDATE_FALSE = 2; // 无需更新
    public static final int VERSION_OFFICAL = 1; // 官方版本
    public static final int VERSION_NOT_OFFICAL = 0; // 非官方版本

    public static final int MORE_YES = 1; // 显示点点点
    public static final int MORE_NO = 0; //  不显示点点点

    /**
     * The codes are bytes to fit the byte status field; a new App starts at 0, which reads as
     * STATUS_DOWNLOADING_PROCESSING until setStatus is called.
     */
    public static final byte STATUS_DOWNLOADING_PROCESSING = 0; // 下载中

    public static final byte STATUS_DOWNLOADING_DONE = 1; // 已下载

    public static final byte STATUS_DOWNLOADING_PAUSE = 2; // 下载暂停

    public static final byte STATUS_DOWNLOADING_PENDING = 3; // 等待下载

    public static final byte STATUS_NEEDUPDATE_DEFAULT = 4; // 需要更新

    public static final byte STATUS_DEVICE_INSTALLED = 5; // 已安装

    public static final byte STATUS_DEVICE_NON = 6; // 已删除

    public static final byte STATUS_DOWNLOADED_UNZIP = 7;// 等待解压

    public static final byte STATUS_IGNORED_UPDATE = 8;  // 忽略更新

    /**
     * Assigned by the database on insert, so it stays 0 until the row is created; it is not
     * exposed to Gson.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @Expose
    @DatabaseField
    private String appId; // app 包名

    @Expose
    @DatabaseField
    private String downloadedUrl;// 下载地址

    @Expose
    @DatabaseField
    private String icon;// icon下载地址

    @Expose
    @DatabaseField
    private String appName;// app 名称

    @Expose
    @DatabaseField
    private int versionCode;// 版本code

    @Expose
    @DatabaseField
    private int needupdate;

    @DatabaseField
    private byte status; // 0 = 下载中  1 = done 暂停 2、 3 = 等待

    @DatabaseField
    private long appSize;// bytes

    @DatabaseField
    private long progress;// kb

    @Expose
    private long postTime;// 注册时间

    @Expose
    private long contentId;

    @Expose
    private int ispackage;

    @Expose
    private int isofficial;

    @Expose
    private int more;

    @Expose
    private String category;

    @Expose
    private String size; // 用来显示

    @Expose
    private String digest;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests only on appId and ignores the generated id, so two rows with different
        // ids but the same appId are equal; the receiver's appId must be non-null, while the
        // argument's may be null.
        return (o instanceof App) && appId.equals(((App) o).getAppId());
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal objects share a hash; a null appId hashes
        // to 0.
        return appId == null ? 0 : appId.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field except more, then appends Object's class-name@hash form through
        // super.toString().
        return "App{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", downloadedUrl='" + downloadedUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", needupdate=" + needupdate +
                ", status=" + status +
                ", appSize=" + appSize +
                ", progress=" + progress +
                ", postTime=" + postTime +
                ", contentId=" + contentId +
                ", ispackage=" + ispackage +
                ", isofficial=" + isofficial +
                ", category='" + category + '\'' +
                ", size='" + size + '\'' +
                ", digest='" + digest + '\'' +
                "} " + super.toString();
    }

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public App() {
        super();
    }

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

    public String getDownloadedUrl() {
        return downloadedUrl;
    }

    public void setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Changes only this object; the stored row keeps its old status until the caller updates it
     * through a DAO.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}

package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evdavan.sdk.config.ServerConfig;

/**
 * File attached to a forum comment; Comment turns its [attach] tag into a link or an inline image.
 */
public class Attachment {
    @Expose
    @SerializedName(value = "aid")
    private String attachmentId;
    @Expose
    @SerializedName(value = "filename")
    private String fileName;
    @Expose
    @SerializedName(value = "url")
    private String url;
    private String thumbUrl;  // 缩略图

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getFileName() {
        return fileName;
    }

    @Expose
    @SerializedName(value = "isimage")
    private int imageStateValue;   // 绝对值为 1 时为图片，否则为普通的文件附件

    public int getImageStateValue() {
        return imageStateValue;
    }

    /**
     * Always derived from getUrl, e.g. "a.jpg" gives BASE_URL + "/a.jpg.thumb_evdavan.jpg".
     */
    public String getThumbUrl() {
        return getUrl() + ".thumb_evdavan.jpg";
    }

    public String getUrl() {
        // The stored url is a path relative to ServerConfig.BASE_URL, joined with one slash, e.g.
        // "a.jpg" becomes BASE_URL + "/a.jpg".
        return String.format(ServerConfig.BASE_URL + "/%s", url);
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageStateValue(int imageStateValue) {
        this.imageStateValue = imageStateValue;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        return "Attachment{" +
                "attachmentId='" + attachmentId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", imageStateValue=" + imageStateValue +
                '}';
    }
}

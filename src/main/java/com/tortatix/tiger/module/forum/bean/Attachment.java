package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 论坛附件（图片或文件）
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("aid")
    private int id;
    @Expose
    @SerializedName("isimage")
    private int isImage;
    @Expose
    @SerializedName("filename")
    private String name;
    @Expose
    @SerializedName("attach_url")
    private String attachUrl;
    @Expose
    @SerializedName("pic_url")
    private String picUrl;
    @Expose
    @SerializedName("pic_thumb_url")
    private String picThumbUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsImage() {
        return isImage;
    }

    public void setIsImage(int isImage) {
        this.isImage = isImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }
}

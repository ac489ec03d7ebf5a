/*
 * Gson-mapped forum attachment whose relative url is turned into a full download link and whose
 * isimage text is parsed into a flag; thumbUrl has no mapping and only toString prints it.
 */
package com.evdavan.sdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evdavan.sdk.api.ApiUrls;

public final class Attachment2 {
    @Expose
    @SerializedName("aid")
    private String attachmentId;
    @Expose
    @SerializedName("filename")
    private String fileName;
    @Expose
    @SerializedName("url")
    private String url;
    private String thumbUrl;
    @Expose
    @SerializedName("isimage")
    private String isImageStr;

    public String getAttachmentId() {
        return this.attachmentId;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Joins ApiUrls.bbsHost, a slash and the relative url; a null url gives the text "null" after
     * the slash.
     */
    public String getDownloadUrl() {
        return String.format(ApiUrls.bbsHost + "/%s", this.url);
    }

    /**
     * True only when isimage parses to 1 or -1, e.g. "1" gives true, "0" gives false, and empty,
     * null or non-numeric text such as "x" gives false.
     */
    public boolean isImage() {
        if (!TextUtils.isEmpty(this.isImageStr)) {
            try {
                return Math.abs(Integer.parseInt(this.isImageStr)) == 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Attachment{attachmentId='" + this.attachmentId + '\'' + ", fileName='" + this.fileName + '\'' + ", url='" + this.url + '\'' + ", thumbUrl='" + this.thumbUrl + '\'' + ", isImageStr='" + this.isImageStr + '\'' + '}';
    }
}

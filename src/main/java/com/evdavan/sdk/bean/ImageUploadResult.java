/*
 * Upload response holding only the attachment id that Gson reads from the aid key; it is 0 when
 * that key is absent.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ImageUploadResult {
    @Expose
    @SerializedName("aid")
    private int attachmentId;

    public int getAttachmentId() {
        return attachmentId;
    }

    @Override
    public String toString() {
        return "ImageUploadResult{" +
                "attachmentId=" + attachmentId +
                '}';
    }
}

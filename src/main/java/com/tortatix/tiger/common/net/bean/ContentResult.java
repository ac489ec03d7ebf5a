package com.tortatix.tiger.common.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped payload of a Result: the "content" item plus the "down_offset" string.
 */
public class ContentResult<T> {

    @Expose
    @SerializedName("down_offset")
    public String downOffset;

    @Expose
    @SerializedName("content")
    public T content;

    public ContentResult() {
    }

    public ContentResult(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ContentResult [downOffset=" + downOffset + ", content="
                + content + "]";
    }
}

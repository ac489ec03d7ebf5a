/*
 * Gson-mapped payload that pairs a generic content value with a numeric down_offset; ResultLong
 * keeps one of these under its "result" key and reads the offset from it.
 */
package com.tortatix.tiger.common.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownOffsetLongContentResult<T> {

    @Expose
    @SerializedName("down_offset")
    public long downOffset;

    @Expose
    @SerializedName("content")
    public T content;

    public DownOffsetLongContentResult() {
    }

    public DownOffsetLongContentResult(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ContentResult [downOffset=" + downOffset + ", content="
                + content + "]";
    }
}

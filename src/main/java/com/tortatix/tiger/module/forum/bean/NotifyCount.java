/*
 * Holds one notification count reply: the JSON key "thread_count" fills count and "down_offset"
 * fills down_offset, both through Gson annotations.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotifyCount {

    @Expose
    @SerializedName("down_offset")
    private String down_offset;
    /**
     * The Java name differs from the JSON key, so renaming this field is safe, but changing the
     * annotation value stops it being filled.
     */
    @Expose
    @SerializedName("thread_count")
    private int count;

    public String getDown_offset() {
        return down_offset;
    }

    public void setDown_offset(String down_offset) {
        this.down_offset = down_offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

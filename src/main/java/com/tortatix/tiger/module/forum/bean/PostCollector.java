/*
 * Gson result of a collect check, mapping "appfid" and "favid" to int fields.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostCollector {
    @Expose
    @SerializedName("appfid")
    public int appFid;

    @Expose
    @SerializedName("favid")
    private int collectId;

    /**
     * A missing or zero "favid" leaves collectId at 0, which reads as not collected; any other
     * value, even a negative one, counts as collected.
     */
    public boolean isCollected() {
        return collectId != 0;
    }

    public int getCollectId() {
        return collectId;
    }

    @Override
    public String toString() {
        return "CheckCollect [appFid=" + appFid + ", collectId=" + collectId + "]";
    }

}

package com.evdavan.sdk.bean;

import com.evdavan.sdk.Proguard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A red envelope record: what was got or spent.
 */
public class RedEnvelope implements Proguard, Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("subType")
    private int subType;
    @Expose
    @SerializedName("giftId")
    private long giftId;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("value")
    private float value;
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("marked")
    private boolean marked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked() {
        this.marked = true;
    }

}

/*
 * Holds the settings a server reply carries under its data key, as read into Result. Gson maps the
 * JSON keys aid, sendinterval, piecesize and tid onto these fields.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {
    /**
     * Gson builds the object through this empty constructor, so any key missing from the JSON
     * leaves aid null and the three numbers at 0.
     */
    public Config() {
    }

    /**
     * 应用ID
     */
    @SerializedName("aid")
    @Expose
    protected String aid;
    /**
     * 上传数据的时间间隔
     */
    @SerializedName("sendinterval")
    @Expose
    protected int interval;
    /**
     * 每次发送事件的数目
     */
    @SerializedName("piecesize")
    @Expose
    protected int pieceSize;
    /**
     * 任务id
     */
    @SerializedName("tid")
    @Expose
    protected int tid;

    public String getAid() {
        return aid;
    }

    /**
     * Returns the value read from the JSON key sendinterval rather than interval, so the Java name
     * and the JSON key must be kept apart when editing the mapping.
     */
    public int getInterval() {
        return interval;
    }

    public int getPieceSize() {
        return pieceSize;
    }

    public int getTid() {
        return tid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPieceSize(int pieceSize) {
        this.pieceSize = pieceSize;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        return "Config{" +
                "tid=" + tid +
                ", aid='" + aid + '\'' +
                ", pieceSize=" + pieceSize +
                ", interval=" + interval +
                '}';
    }
}

package com.tortatix.dfga.sdk.bean;

import com.thirdparty.json.bind.annotations.Exposed;
import com.thirdparty.json.bind.annotations.JsonKey;

/**
 * Server-sent settings, read from the "data" object of a Result. JSON keys differ from the field
 * names, for example interval is "sendinterval" and pieceSize is "piecesize", so renaming a field
 * leaves the wire format unchanged.
 */
public class Config {
    public Config() {
    }

    /**
     * 应用ID
     */
    @JsonKey(name = "aid")
    @Exposed
    protected String aid;
    /**
     * 上传数据的时间间隔
     */
    @JsonKey(name = "sendinterval")
    @Exposed
    protected int interval;
    /**
     * 每次发送事件的数目
     */
    @JsonKey(name = "piecesize")
    @Exposed
    protected int pieceSize;
    /**
     * 任务id
     */
    @JsonKey(name = "tid")
    @Exposed
    protected int tid;

    public String getAid() {
        return aid;
    }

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

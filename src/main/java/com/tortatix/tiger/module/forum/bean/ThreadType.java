/*
 * Holds per-thread flags read from JSON: closed, digest, displayorder and heats, all as ints. It
 * implements Serializable with a fixed version id, and the only constructor takes all four values.
 * A nested PostListWrapper.ThreadType shares this simple name in the same package, so code using
 * both must qualify one of them.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreadType implements Serializable {

    /**
     * Fixing the id at 1L means Java serialization does not reject stored objects just because the
     * class changed; fields added later read back as 0.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("closed")
    private int closed;
    @Expose
    @SerializedName("digest")
    private int digest;
    @Expose
    @SerializedName("displayorder")
    private int displayorder;
    @Expose
    @SerializedName("heats")
    private int heats;

    /**
     * Takes all four values at once; the setters below return this so single values can be changed
     * and chained afterwards.
     */
    public ThreadType(int closed, int digest, int displayorder, int heats) {
        this.closed = closed;
        this.digest = digest;
        this.displayorder = displayorder;
        this.heats = heats;
    }

    public int getClosed() {
        return closed;
    }

    public ThreadType setClosed(int closed) {
        this.closed = closed;
        return this;
    }

    public int getDigest() {
        return digest;
    }

    public ThreadType setDigest(int digest) {
        this.digest = digest;
        return this;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public ThreadType setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
        return this;
    }

    public int getHeats() {
        return heats;
    }

    public ThreadType setHeats(int heats) {
        this.heats = heats;
        return this;
    }
}

/*
 * Holds a single praise count read from the JSON key "praise"; the field is public and the setter
 * returns this for chaining.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Praise {
    @Expose
    @SerializedName("praise")
    public int praise;

    public Praise() {
    }

    public Praise(int praise) {
        this.praise = praise;
    }

    public int getPraise() {
        return praise;
    }

    public Praise setPraise(int praise) {
        this.praise = praise;
        return this;
    }

    @Override
    public String toString() {
        return "Praise{" +
                "praise=" + praise +
                '}';
    }
}

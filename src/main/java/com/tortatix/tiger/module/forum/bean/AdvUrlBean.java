/*
 * Holds a type id, subtype id and name that Gson reads from JSON keys of the same names. The
 * fields are public and are also reachable through getters and setters.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Changing the fields stops older serialized copies from reading back.
 */
public class AdvUrlBean implements Serializable {
    @Expose
    @SerializedName("subtypeid")
    public long subtypeid;
    @Expose
    @SerializedName("typeid")
    public long typeid;
    @Expose
    @SerializedName("name")
    public String name;

    public long getTypeid() {
        return typeid;
    }

    public void setTypeid(long typeid) {
        this.typeid = typeid;
    }

    public long getSubtypeid() {
        return subtypeid;
    }

    public void setSubtypeid(long subtypeid) {
        this.subtypeid = subtypeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Wraps the array under the JSON key "list" as Intelligent entries. The no-arg constructor serves
 * Gson, while the list constructor and chained setter serve manual building.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 版区智囊团列表
 */
public class IntelligentList {

    @Expose
    @SerializedName("list")
    private List<Intelligent> list;

    public IntelligentList() {

    }

    public IntelligentList(List<Intelligent> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "IntelligentList{" +
                "list=" + list +
                '}';
    }

    /**
     * Returns null when the object was built without a list and the JSON had no "list" key.
     */
    public List<Intelligent> getList() {
        return list;
    }

    public IntelligentList setList(List<Intelligent> list) {
        this.list = list;
        return this;
    }

}

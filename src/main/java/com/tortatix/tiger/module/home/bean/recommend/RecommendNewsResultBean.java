/*
 * Carries one batch of RecommendNewsBean items plus an int offset, read from the "list" and
 * "offset" JSON keys by Gson or set through the constructor.
 */
package com.tortatix.tiger.module.home.bean.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendNewsResultBean {

    public RecommendNewsResultBean() {

    }

    public RecommendNewsResultBean(List<RecommendNewsBean> list, int offset) {
        this.list = list;
        this.offset = offset;
    }

    @Expose
    @SerializedName("list")
    private List<RecommendNewsBean> list;

    /**
     * Being a primitive, offset reads 0 when the key is absent, which cannot be told apart from an
     * explicit 0.
     */
    @Expose
    @SerializedName("offset")
    private int offset;

    public List<RecommendNewsBean> getList() {
        return list;
    }

    public void setList(List<RecommendNewsBean> list) {
        this.list = list;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "RecommendNewsResultBean{" +
                "list=" + list +
                ", offset=" + offset +
                '}';
    }
}

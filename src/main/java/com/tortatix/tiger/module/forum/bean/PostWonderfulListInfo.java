/*
 * Holds the featured-comment block of a thread detail reply: showcount comes from "showcount" and
 * the comments from "list". Nothing here ties showcount to the size of the list.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostWonderfulListInfo implements Serializable {
    @Expose
    @SerializedName("showcount")
    private int showcount;
    @Expose
    @SerializedName("list")
    private List<Comment> postWonderfulList;

    public int getShowcount() {
        return showcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }

    public List<Comment> getPostWonderfulList() {
        return postWonderfulList;
    }

    public void setPostWonderfulList(List<Comment> postWonderfulList) {
        this.postWonderfulList = postWonderfulList;
    }
}

/*
 * Gson target for a page of posts: "forum_threadlist" fills the public posts list, and "perpage"
 * fills a private count read through getTotalNumber.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostListWraper {
    @Expose
    @SerializedName("perpage")
    private int totalNumber;

    public int getTotalNumber() {
        return totalNumber;
    }

    @Expose
    @SerializedName("forum_threadlist")
    public List<Post> posts;

    @Override
    public String toString() {
        return "PostListWraper [posts=" + posts + "]";
    }

}

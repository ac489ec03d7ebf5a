package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一楼层下的楼中楼回复，一页
 */
public class ReplyCommentList {
    @Expose
    @SerializedName("offset")
    private int offset;
    @Expose
    @SerializedName("list")
    private List<Reply> list = new ArrayList<Reply>();

    public int getOffset() {
        return offset;
    }

    public List<Reply> getList() {
        return list;
    }

    public void add(Reply reply) {
        list.add(reply);
    }
}

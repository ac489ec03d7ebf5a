/*
 * Wraps one comment list read from JSON, with the entries under "list" and a number under "count".
 * Its setters return this so calls can be chained.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通用评论列表
 */
public class CommentList {

    @Expose
    @SerializedName("list")
    private List<Comment> list;
    @Expose
    @SerializedName("count")
    private int count;

    /**
     * The only constructor takes both values. count is stored as given and not derived from
     * list.size(), so the two can differ.
     */
    public CommentList(int count, List<Comment> list) {
        this.count = count;
        this.list = list;
    }

    @Override
    public String toString() {
        return "CommentList{" +
                "count=" + count +
                ", list=" + list +
                '}';
    }

    public int getCount() {
        return count;
    }

    public CommentList setCount(int count) {
        this.count = count;
        return this;
    }

    public List<Comment> getList() {
        return list;
    }

    public CommentList setList(List<Comment> list) {
        this.list = list;
        return this;
    }

}

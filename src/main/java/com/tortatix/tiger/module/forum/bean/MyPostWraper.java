/*
 * Gson target for a user's post list: "tpp" fills pageNumber and "forum_threadlist" fills the
 * posts, and toString prints both.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPostWraper {
	@Expose
	@SerializedName("tpp")
	public int pageNumber;
	@Expose
	@SerializedName("forum_threadlist")
	public List<Post> posts;

	@Override
	public String toString() {
		return "MyPostWraper [posts=" + posts + ", pageNumber=" + pageNumber + "]";
	}
}

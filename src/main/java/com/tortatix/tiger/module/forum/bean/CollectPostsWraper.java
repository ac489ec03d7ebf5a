/*
 * Gson target for a collected-posts reply: the "tpp", "perpage" and "forum_threadlist" keys fill
 * public fields that callers read directly.
 */
package com.tortatix.tiger.module.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectPostsWraper {
	@Expose
    @SerializedName("tpp")
	public int pageNumber;
	@Expose
    @SerializedName("perpage")
	public int collectTotalNumber;
	@Expose
    @SerializedName("forum_threadlist")
	public List<CollectPost> collectPosts;

}

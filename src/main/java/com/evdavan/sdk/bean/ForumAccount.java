/*
 * Gson-mapped forum settings: an icon, three forum ids, a script-update flag and path, and a list
 * of Section entries. Only the customer forum id, the update flag and path, and the section list
 * have getters; gameIcon, forumId and appForumId appear only in toString.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ForumAccount {
    @Expose
    @SerializedName("icon")
    private String gameIcon;
    @Expose
    @SerializedName("fid")
    private int forumId;
    @Expose
    @SerializedName("appfid")
    private int appForumId;
    @Expose
    @SerializedName("customer_fid")
    private int customerForumId;
    @Expose
    @SerializedName("updatejs")
    private boolean isUpdateJs;
    @Expose
    @SerializedName("updatejspath")
    private String jsUpdatePath;
    @Expose
    @SerializedName("subforums")
    private List<Section> sectionList;

    public int getCustomerForumId() {
        return customerForumId;
    }

    public boolean isUpdateJs() {
        return this.isUpdateJs;
    }

    public String getJsUpdatePath() {
        return this.jsUpdatePath;
    }

    /**
     * Returns the deserialized list itself, which is null when the subforums key was absent.
     */
    public List<Section> getSectionList() {
        return this.sectionList;
    }

    @Override
    public String toString() {
        return "ForumAccount{gameIcon='" + this.gameIcon + '\'' + ", forumId=" + this.forumId + ", appForumId=" + this.appForumId + ", customerForumId="+customerForumId+", isUpdateJs=" + this.isUpdateJs + ", jsUpdatePath='" + this.jsUpdatePath + '\'' + ", sectionList=" + this.sectionList + '}';
    }
}

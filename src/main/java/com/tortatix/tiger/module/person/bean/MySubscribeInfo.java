/*
 * Holds a category id and the subscribed games in it, both filled by Gson from the subscribedList
 * and cateId keys.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.shop.home.bean.SubscribeGameBean;

import java.io.Serializable;
import java.util.List;

public class MySubscribeInfo implements Serializable {

    @SerializedName("subscribedList")
    @Expose
    private List<SubscribeGameBean> subscribedList;

    /**
     * Stays 0 when the JSON has no cateId key, since an int field keeps its default value.
     */
    @SerializedName("cateId")
    @Expose
    private int cateId;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * Returns the list as Gson built it, or null when the key is absent.
     */
    public List<SubscribeGameBean> getSubscribedList() {
        return subscribedList;
    }

    public void setSubscribedList(List<SubscribeGameBean> subscribedList) {
        this.subscribedList = subscribedList;
    }


}

/*
 * Holds two lists of system message entries parsed by Gson, one from the newMsg key and one from
 * the normalMsg key.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobileSysMsgInfo implements Serializable {

    @SerializedName("newMsg")
    @Expose
    private List<MobileSysMsgBean> newMsg;
    @SerializedName("normalMsg")
    @Expose
    private List<MobileSysMsgBean> normalMsg;

    /**
     * Returns the list Gson produced, or null if the JSON had no newMsg key; getNormalMsg behaves
     * the same for normalMsg.
     */
    public List<MobileSysMsgBean> getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(List<MobileSysMsgBean> newMsg) {
        this.newMsg = newMsg;
    }

    public List<MobileSysMsgBean> getNormalMsg() {
        return normalMsg;
    }

    public void setNormalMsg(List<MobileSysMsgBean> normalMsg) {
        this.normalMsg = normalMsg;
    }
}

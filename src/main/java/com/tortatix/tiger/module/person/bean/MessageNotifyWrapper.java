/*
 * Serializable Gson holder for one page of message notifications, with sum, left and the last id
 * as strings plus the list of shown MessageNotifiyBean items. Java serialization of it succeeds
 * only if the list's items are serializable too.
 */
package com.tortatix.tiger.module.person.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageNotifyWrapper implements Serializable{
    
    @Expose
    @SerializedName("appfid")
    public int appfid;
    
    @Expose
    @SerializedName("sum")
    public String sum;
    
    @Expose
    @SerializedName("left")
    public String left;

    @Expose
    @SerializedName("last_id")
    public String lastId;
    
    @Expose
    @SerializedName("show_list")
    public List<MessageNotifiyBean> showList;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageNotifyWrapper{");
        sb.append("appfid=").append(appfid);
        sb.append(", sum='").append(sum).append('\'');
        sb.append(", left='").append(left).append('\'');
        sb.append(", lastId='").append(lastId).append('\'');
        // Appends the list through its own toString, so each item's toString shows inside the
        // braces.
        sb.append(", showList=").append(showList);
        sb.append('}');
        return sb.toString();
    }
}

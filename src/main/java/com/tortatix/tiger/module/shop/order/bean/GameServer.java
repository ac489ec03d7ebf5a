/*
 * Gson-mapped platform entry with its id, display name and the servers under it; the picker label
 * is the platform name.
 */
package com.tortatix.tiger.module.shop.order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GameServer {

    @Expose
    public int platformId;
    @Expose
    public String platformName;
    @Expose
    public List<Server> servers;

    public String getPickerViewText(){
        return platformName;
    }

}

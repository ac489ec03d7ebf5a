/*
 * Gson-mapped game server with an id and a name; the name is also its picker label.
 */
package com.tortatix.tiger.module.shop.order.bean;

import com.google.gson.annotations.Expose;

public class Server {

    @Expose
    public int id;
    @Expose
    public String name;

    public String getPickerViewText(){
        return name;
    }

}

/*
 * Holds one page of favorite items that Gson parses from JSON: a reported total and the list of
 * MyFavBean entries.
 */
package com.tortatix.tiger.module.shop.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyFavDataBean {

    /**
     * Taken as sent under "itemTotal"; nothing ties it to items.size(), and it stays 0 when the
     * key is missing.
     */
    @Expose
    @SerializedName("itemTotal")
    private int itemTotal;

    @Expose
    @SerializedName("items")
    private List<MyFavBean> items;

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public List<MyFavBean> getItems() {
        return items;
    }

    public void setItems(List<MyFavBean> items) {
        this.items = items;
    }
}

package com.tortatix.tiger.module.shop.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 一页商品列表：itemTotal 为总数，items 为本页商品。
 */
public class ProductListBean {

    @Expose
    @SerializedName("itemTotal")
    private int itemTotal;

    @Expose
    @SerializedName("items")
    private List<ProductBean> items;

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public List<ProductBean> getItems() {
        return items;
    }

    public void setItems(List<ProductBean> items) {
        this.items = items;
    }

}

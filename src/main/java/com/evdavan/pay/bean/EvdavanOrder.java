package com.evdavan.pay.bean;

import com.evdavan.pay.BasePayManager;

import java.io.Serializable;

/**
 * A game's order: its own order number, the price (in fen), what is bought, the server and
 * extra data passed back to the game's server.
 */
public class EvdavanOrder implements BasePayManager.Order, Serializable {
    private String orderNo;
    private int price;
    private String description;
    private int serverId;
    private String ext;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

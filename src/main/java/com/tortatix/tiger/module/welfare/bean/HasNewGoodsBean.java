/*
 * Holds the single hasNew integer that Gson fills from a response.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.google.gson.annotations.Expose;

public class HasNewGoodsBean {

    @Expose
    public int hasNew;
}

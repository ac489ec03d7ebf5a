/*
 * Gson-mapped node of a nested region tree, where each node carries a code read from the JSON key
 * "id", a level type, a name, and its child regions in subclass.
 */
package com.tortatix.tiger.module.shop.order.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Region {

    /**
     * id : 110000
     * type : 1
     * name : 北京
     * subclass : [{"id":"110100","type":2,"name":"北京市","subclass":[{"id":"110101","type":3,"name":"东城区"},{"id":"110102","type":3,"name":"西城区"},{"id":"110105","type":3,"name":"朝阳区"},{"id":"110106","type":3,"name":"丰台区"},{"id":"110107","type":3,"name":"石景山区"},{"id":"110108","type":3,"name":"海淀区"},{"id":"110109","type":3,"name":"门头沟区"},{"id":"110111","type":3,"name":"房山区"},{"id":"110112","type":3,"name":"通州区"},{"id":"110113","type":3,"name":"顺义区"},{"id":"110114","type":3,"name":"昌平区"},{"id":"110115","type":3,"name":"大兴区"},{"id":"110116","type":3,"name":"怀柔区"},{"id":"110117","type":3,"name":"平谷区"},{"id":"110118","type":3,"name":"密云县"},{"id":"110119","type":3,"name":"延庆县"}]}]
     */
    @Expose
    @SerializedName("id")
    public int code;
    /**
     * Depth level of the node; in the sample above, the province is 1, the city 2 and the
     * districts 3.
     */
    @Expose
    public int type;
    @Expose
    public String name;

    /**
     * Stays null for leaf nodes, since the district entries in the sample have no subclass key.
     */
    @Expose
    public List<Region> subclass;

    public String getPickerViewText() {
        return name;
    }
}

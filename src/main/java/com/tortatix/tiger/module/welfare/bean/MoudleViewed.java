/*
 * Pairs a module id with its view time; both are fixed at construction and surface only through
 * toString.
 */
package com.tortatix.tiger.module.welfare.bean;

/**
 * 模块浏览更新的时间
 */
public class MoudleViewed {

    private int module_id;
    private long viewed_time;

    public MoudleViewed(int moudleId, long viewsdTime) {
        module_id = moudleId;
        viewed_time = viewsdTime;
    }

    @Override
    public String toString() {
        // Quotes each value, e.g. MoudleViewed{module_id='3', viewed_time='100'}.
        return "MoudleViewed{" +
                "module_id='" + module_id + '\'' +
                ", viewed_time='" + viewed_time + '\'' +
                '}';
    }
}

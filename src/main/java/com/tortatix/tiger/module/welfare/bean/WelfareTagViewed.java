/*
 * ORMLite table row recording when a tag keyed by app_id was last viewed. app_id is the primary
 * key, so saving the same id again addresses the same row.
 */
package com.tortatix.tiger.module.welfare.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 福利页面中Tag标签浏览标志
 */
@DatabaseTable(tableName = "WelfareTagViewed")
public class WelfareTagViewed implements Serializable {

    @DatabaseField(id = true)
    private String app_id;

    @DatabaseField
    private long viewed_time;

    /**
     * No-argument constructor for ORMLite, which creates rows reflectively before it sets their
     * fields.
     */
    public WelfareTagViewed() {

    }

    public WelfareTagViewed(String appId, long viewsdTime) {
        app_id = appId;
        viewed_time = viewsdTime;
    }

    public String getApp_id() {
        return app_id;
    }

    public long getViewed_time() {
        return viewed_time;
    }
}

package com.tortatix.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的客户端状态
 */
@DatabaseTable(tableName = "app_state")
public class AppState {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "appId")
    private String appId;
    @DatabaseField(columnName = "pkName")
    private String pkName;
    @DatabaseField(columnName = "apiADDR")
    private String apiAddr;
    @DatabaseField(columnName = "state")
    private String state;

    public String getAppId() {
        return appId;
    }

    public String getPkName() {
        return pkName;
    }

    public String getApiAddr() {
        return apiAddr;
    }

    public String getState() {
        return state;
    }
}

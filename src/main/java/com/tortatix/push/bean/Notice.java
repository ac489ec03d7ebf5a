package com.tortatix.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的回执（消息ID、是否离线、上报地址）
 */
@DatabaseTable(tableName = "notice")
public class Notice {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "msgId")
    private String msgId;
    @DatabaseField(columnName = "isOffline")
    private String isOffline;
    @DatabaseField(columnName = "apiADDR")
    private String apiAddr;

    Notice() {
    }

    public String getMsgId() {
        return msgId;
    }

    public String getIsOffline() {
        return isOffline;
    }

    public String getApiAddr() {
        return apiAddr;
    }

    public static class Builder {
        private final Notice notice = new Notice();

        public Builder(String msgId, String apiAddr) {
            notice.msgId = msgId;
            notice.apiAddr = apiAddr;
        }

        public Builder isoffline(String isOffline) {
            notice.isOffline = isOffline;
            return this;
        }

        public Notice build() {
            return notice;
        }
    }
}

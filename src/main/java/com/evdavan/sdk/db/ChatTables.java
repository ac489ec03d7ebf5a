package com.evdavan.sdk.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The chat database's tables: the sessions (private and system) and the messages of each user,
 * kept as JSON.
 */
public final class ChatTables {
    static final Class[] TABLES = {SessionRecord.class, MessageRecord.class};

    private ChatTables() {
    }

    @DatabaseTable(tableName = "session")
    public static final class SessionRecord {
        @DatabaseField(generatedId = true)
        long id;
        @DatabaseField(columnName = "user_id", index = true)
        long userId;
        @DatabaseField(columnName = "session_id")
        long sessionId;
        /** true for a system session (pay, notice, activity). */
        @DatabaseField(columnName = "system")
        boolean system;
        @DatabaseField(columnName = "session_type")
        int sessionType;
        @DatabaseField(columnName = "top")
        boolean top;
        @DatabaseField(columnName = "max_message_id")
        long maxMessageId;
        @DatabaseField(columnName = "update_time")
        long updateTime;
        @DatabaseField(columnName = "json", width = 65535)
        String json;

        public SessionRecord() {
        }
    }

    @DatabaseTable(tableName = "message")
    public static final class MessageRecord {
        @DatabaseField(generatedId = true)
        long id;
        @DatabaseField(columnName = "user_id", index = true)
        long userId;
        @DatabaseField(columnName = "session_id")
        long sessionId;
        @DatabaseField(columnName = "message_id")
        long messageId;
        @DatabaseField(columnName = "time")
        long time;
        @DatabaseField(columnName = "json", width = 65535)
        String json;

        public MessageRecord() {
        }
    }
}

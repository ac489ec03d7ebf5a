package com.evdavan.sdk.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The account database's tables: one row a user who logged in on this device.
 */
public final class AccountTables {
    static final Class[] TABLES = {AccountRecord.class};

    private AccountTables() {
    }

    /**
     * The account as JSON, whether it is the one logged in now, and when it last logged in.
     */
    @DatabaseTable(tableName = "account")
    public static final class AccountRecord {
        @DatabaseField(id = true, columnName = "user_id")
        long userId;
        @DatabaseField(columnName = "json")
        String json;
        @DatabaseField(columnName = "is_login")
        boolean login;
        @DatabaseField(columnName = "last_login_time")
        long lastLoginTime;

        public AccountRecord() {
        }
    }
}

package com.evdavan.sdk.db;

/**
 * Where the SDK's chat database lives (the app's database folder) and its tables.
 */
public final class DatabaseConfig {
    static final String DATABASE_DIR = "";
    static final Class<?>[] TABLE_CLASSES = ChatTables.TABLES;

    private DatabaseConfig() {
    }
}

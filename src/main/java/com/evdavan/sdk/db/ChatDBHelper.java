/*
 * Opens an ORMLite-managed SQLite database at schema version 1. When the file is first created, it
 * makes one table for each class in ChatTables.TABLES. Upgrade and downgrade leave the existing
 * tables untouched.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evdavan.pay.util.DbPathHelper;

import java.sql.SQLException;

public class ChatDBHelper extends OrmLiteSqliteOpenHelper {

    public ChatDBHelper(Context context,String appId) {
        // The file is named by appId after the DbPathHelper prefix, so each appId gets its own
        // chat database.
        super(context, DbPathHelper.getDbNamePrefix(context) + appId, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Class[] tables = ChatTables.TABLES;
            for (Class table : tables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

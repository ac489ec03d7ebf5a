/*
 * Opens an ORMLite-managed SQLite database at schema version 1. When the file is first created, it
 * makes one table for each class in AccountTables.TABLES. Upgrade and downgrade leave the existing
 * tables as they are.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evdavan.pay.util.DbPathHelper;

import java.sql.SQLException;

public class AccountDBHelper extends OrmLiteSqliteOpenHelper {

    public AccountDBHelper(Context context) {
        // The file name is the DbPathHelper prefix for the context followed by a fixed name, so
        // helpers with the same prefix share one database.
        super(context, DbPathHelper.getDbNamePrefix(context) + "evdavan_sdk_2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Class[] tables = AccountTables.TABLES;
            for (Class table : tables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed table creation comes out of onCreate as an unchecked exception, so opening
            // the database fails.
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

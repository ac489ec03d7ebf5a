package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // The file lives under DatabaseConfig.DATABASE_DIR at schema version 1. Raising the
        // version calls onUpgrade, which does nothing, so existing tables are left as they are.
        super(context, DatabaseConfig.DATABASE_DIR + "evdavan_sdk_2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Class<?>[] tableClasses = DatabaseConfig.TABLE_CLASSES;
            for (Class<?> entityClass : tableClasses) {
                // Creates one table per entry of DatabaseConfig.TABLE_CLASSES, in array order.
                TableUtils.createTable(connectionSource, entityClass);
            }
        } catch (SQLException e) {
            // onCreate cannot throw a checked SQLException, so it is rethrown unchecked and
            // propagates out of the call that opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

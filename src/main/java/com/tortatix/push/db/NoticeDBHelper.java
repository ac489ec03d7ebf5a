package com.tortatix.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 推送SDK的本地库（回执与客户端状态）
 */
public class NoticeDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "pw_push.db";
    private static final int DB_VERSION = 1;

    public NoticeDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> clazz : DatabaseConfigUtil.entityClasses) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <D extends com.j256.ormlite.dao.RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        try {
            com.j256.ormlite.dao.Dao<T, Object> dao = getDao(clazz);
            return (D) new com.brimemex.j256.ormlite.dao.RuntimeExceptionDao<>(dao);
        } catch (SQLException e) {
            throw new RuntimeException("Could not create RuntimeExcepitionDao for class " + clazz, e);
        }
    }
}

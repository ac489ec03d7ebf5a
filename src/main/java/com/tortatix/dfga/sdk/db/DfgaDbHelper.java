package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;

import java.sql.SQLException;
import java.util.List;

/**
 * 统计事件与设备信息的本地存储（ORMLite）
 */
public class DfgaDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "dfga_events.db";
    private static final int DB_VERSION = 1;

    public DfgaDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Event.class);
            TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public RuntimeExceptionDao<Event, Integer> events() {
        return getRuntimeExceptionDao(Event.class);
    }

    public RuntimeExceptionDao<DeviceInfo, Integer> devices() {
        return getRuntimeExceptionDao(DeviceInfo.class);
    }

    /**
     * 最早的 limit 条事件
     */
    public List<Event> oldestEvents(int limit) {
        try {
            return events().queryBuilder().orderBy(Event.ID, true).limit((long) limit).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 最近保存的设备信息，没有则为 null
     */
    public DeviceInfo latestDevice() {
        try {
            return devices().queryBuilder().orderBy(DeviceInfo.ID, false).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

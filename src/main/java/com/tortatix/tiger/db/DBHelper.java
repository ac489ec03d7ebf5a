/*
 * Opens the SQLite file data.db at schema version 3 through ORMLite and creates the RegistType and
 * WelfareTagViewed tables when the file is first made. It also hands out cached DAOs for those two
 * types. Any version change drops the apps, collection and WelfareTagViewed tables and then reruns
 * onCreate, so the rows in those tables are lost.
 */
package com.tortatix.tiger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.module.welfare.bean.WelfareTagViewed;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "data.db";

    private Dao<RegistType, String> mRegistTypeDao;
    private Dao<WelfareTagViewed, String> mWelfareViewDao;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // RegistType uses the if-not-exists form because onUpgrade never drops its table.
            // Plain createTable fails on an existing table, so WelfareTagViewed must be dropped
            // before this runs.
            TableUtils.createTableIfNotExists(connectionSource, RegistType.class);
            TableUtils.createTable(connectionSource, WelfareTagViewed.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i,
            int i1) {
        try {
            // Passing true ignores errors, so a table that is not there does not stop the upgrade.
            TableUtils.dropTable(connectionSource, App.class, true);
            TableUtils.dropTable(connectionSource, Collection.class, true);
            TableUtils.dropTable(connectionSource, WelfareTagViewed.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "Can't drop databases", e);
        }

    }

    public Dao<RegistType, String> getRegistTypeDao() throws SQLException {
        // The first call asks ORMLite for the DAO; later calls reuse it until close clears the
        // field.
        if (mRegistTypeDao == null) {
            mRegistTypeDao = getDao(RegistType.class);
        }
        return mRegistTypeDao;
    }

    public Dao<WelfareTagViewed, String> getWelfareTagViewedDao() throws SQLException {
        if (mWelfareViewDao == null) {
            mWelfareViewDao = getDao(WelfareTagViewed.class);
        }
        return mWelfareViewDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached field makes the next getRegistTypeDao call fetch a new DAO.
        mRegistTypeDao = null;
    }
}

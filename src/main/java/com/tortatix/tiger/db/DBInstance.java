/*
 * Process-wide singleton that reads and writes RegistType rows through ORMLite Daos taken from a
 * DBHelper. Every public operation is synchronized on the instance and gets its Dao through a
 * private getter that first bumps a reference count. Each one ends in a finally block that calls
 * closeDb, which drops the count and closes the helper once it reaches zero. The next call then
 * builds a new helper. Failures are caught and reported as null or false instead of being thrown.
 */
package com.tortatix.tiger.db;

import android.content.Context;

import com.syvetro.util.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.module.welfare.bean.WelfareTagViewed;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DBInstance {
    private static final String TAG = "DBInstance";

    private Context mContext;
    private static DBInstance INSTANCE = null;

    private DBHelper mDBHelper;
    /**
     * Counts operations currently using the helper; registerDb and closeDb keep it balanced, and
     * reaching zero closes the helper.
     */
    private int mReference = 0;

    private DBInstance(Context context) {
        mContext = context.getApplicationContext();
        mDBHelper = new DBHelper(mContext);
    }

    /**
     * Lazily creates the singleton under the class lock; only the first caller's context is used,
     * reduced to its application context.
     */
    public static DBInstance getInstance(Context context)
    {
        synchronized (DBInstance.class)
        {
            if (INSTANCE == null)
            {
                INSTANCE = new DBInstance(context);
            }
        }
        return INSTANCE;
    }

    private Dao<RegistType, String> getRegistTypeDao() throws SQLException {
        registerDb();
        return mDBHelper.getRegistTypeDao();
    }

    private Dao<WelfareTagViewed, String> getWelfareViewDao() throws SQLException {
        registerDb();
        return mDBHelper.getWelfareTagViewedDao();
    }

    private synchronized void registerDb()
    {
        mReference++;

        // closeDb nulls the helper when the count hits zero, so it is rebuilt here before the Dao
        // is fetched.
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(mContext);
        }
    }

    private synchronized void closeDb()
    {
        mReference--;

        if (mReference <= 0) {
            if (mDBHelper != null) {
                mDBHelper.close();
                mDBHelper = null;
            }
        }
    }

    public synchronized List<RegistType> getAllRegistTypes(){
        try {
            Dao<RegistType, String> registTypeDao = getRegistTypeDao();
            return registTypeDao.queryForAll();
        } catch (java.sql.SQLException e){
            LogUtils.i(TAG, e.getMessage());
            // Callers get null, not an empty list, when the query fails.
            return null;
        } finally {
            closeDb();
        }
    }

    public synchronized boolean addRegistType(final RegistType registType) {
        try {
            final Dao<RegistType, String> dao = getRegistTypeDao();
            // A null result from createIfNotExists is reported as failure.
            if (dao.createIfNotExists(registType) == null)
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDb();
        }
        return true;
    }

    public synchronized boolean addRegistTypes(final List<RegistType> registTypes){
        try {
            final Dao<RegistType, String> dao = getRegistTypeDao();
            for (final RegistType registType : registTypes) {
                // Each element runs in its own batch task, so an exception partway returns false
                // while elements handled by earlier tasks stay written.
                dao.callBatchTasks(new Callable<RegistType>() {
                    @Override
                    public RegistType call() throws Exception {
                        return dao.createIfNotExists(registType);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDb();
        }
        return true;
    }

    public synchronized boolean isRegisted(String gameId) {
        try {
            Dao<RegistType, String> registTypeDao = getRegistTypeDao();
            // The gameId is used directly as the Dao's id key.
            if (registTypeDao.queryForId(gameId) != null)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDb();
        }
        return false;
    }

    public synchronized boolean deleteRegistType(RegistType registType){
        try {
            Dao<RegistType, String> registTypeDao = getRegistTypeDao();
            // Deletes by subId and counts as success only when exactly one row was removed.
            return registTypeDao.deleteById(registType.subId) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDb();
        }
    }
}

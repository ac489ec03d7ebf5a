package com.tortatix.tiger.module.im.room.saferoom;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;

/**
 * The SupportSQLiteOpenHelper made by {@link SafeHelperFactory} (CWAC-SafeRoom's Helper). It opens
 * the database through the framework SQLite (SQLCipher is served only as Android native code), so
 * the passphrase is kept but does not encrypt the file; see {@link Database}.
 */
class Helper implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper mDelegate;
    private char[] mPassphrase;
    private Database mWrappedDb;

    Helper(Context context, String name, int version, Callback callback, char[] passphrase) {
        mPassphrase = passphrase;
        mDelegate = new FrameworkSQLiteOpenHelperFactory().create(
                Configuration.builder(context).name(name).callback(callback).build());
    }

    void setPassphrase(char[] passphrase) {
        mPassphrase = passphrase;
    }

    @Override
    public String getDatabaseName() {
        return mDelegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mDelegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public synchronized SupportSQLiteDatabase getWritableDatabase() {
        return wrap(mDelegate.getWritableDatabase());
    }

    @Override
    public synchronized SupportSQLiteDatabase getReadableDatabase() {
        return wrap(mDelegate.getReadableDatabase());
    }

    private SupportSQLiteDatabase wrap(SupportSQLiteDatabase db) {
        if (mWrappedDb == null) {
            mWrappedDb = new Database(db, this);
        }
        return mWrappedDb;
    }

    @Override
    public synchronized void close() {
        mDelegate.close();
        mWrappedDb = null;
    }
}

package com.tortatix.tiger.module.im.room.saferoom;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.text.Editable;
import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The SupportSQLiteDatabase that {@link Helper} hands to Room (CWAC-SafeRoom's Database). SQLCipher
 * is served only as Android native code, so here it runs over the framework SQLite
 * (android.arch.persistence.db-framework): every call goes to that database, the file is not
 * encrypted and rekey keeps the new passphrase for the helper's later opens only.
 */
public class Database implements SupportSQLiteDatabase {
    private final SupportSQLiteDatabase mDelegate;
    private final Helper mHelper;

    Database(SupportSQLiteDatabase delegate, Helper helper) {
        mDelegate = delegate;
        mHelper = helper;
    }

    public void rekey(char[] passphrase) {
        mHelper.setPassphrase(passphrase);
    }

    public void rekey(Editable editor) {
        char[] passphrase = new char[editor.length()];
        editor.getChars(0, editor.length(), passphrase, 0);
        try {
            rekey(passphrase);
        } finally {
            editor.clear();
        }
    }

    @Override
    public void close() throws IOException {
        mDelegate.close();
    }

    @Override
    public SupportSQLiteStatement compileStatement(String a0) {
        return mDelegate.compileStatement(a0);
    }

    @Override
    public void beginTransaction() {
        mDelegate.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        mDelegate.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(SQLiteTransactionListener a0) {
        mDelegate.beginTransactionWithListener(a0);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener a0) {
        mDelegate.beginTransactionWithListenerNonExclusive(a0);
    }

    @Override
    public void endTransaction() {
        mDelegate.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDelegate.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return mDelegate.inTransaction();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return mDelegate.isDbLockedByCurrentThread();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return mDelegate.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long a0) {
        return mDelegate.yieldIfContendedSafely(a0);
    }

    @Override
    public int getVersion() {
        return mDelegate.getVersion();
    }

    @Override
    public void setVersion(int a0) {
        mDelegate.setVersion(a0);
    }

    @Override
    public long getMaximumSize() {
        return mDelegate.getMaximumSize();
    }

    @Override
    public long setMaximumSize(long a0) {
        return mDelegate.setMaximumSize(a0);
    }

    @Override
    public long getPageSize() {
        return mDelegate.getPageSize();
    }

    @Override
    public void setPageSize(long a0) {
        mDelegate.setPageSize(a0);
    }

    @Override
    public Cursor query(String a0) {
        return mDelegate.query(a0);
    }

    @Override
    public Cursor query(String a0, Object[] a1) {
        return mDelegate.query(a0, a1);
    }

    @Override
    public Cursor query(SupportSQLiteQuery a0) {
        return mDelegate.query(a0);
    }

    @Override
    public Cursor query(SupportSQLiteQuery a0, CancellationSignal a1) {
        return mDelegate.query(a0, a1);
    }

    @Override
    public long insert(String a0, int a1, ContentValues a2) throws SQLException {
        return mDelegate.insert(a0, a1, a2);
    }

    @Override
    public int delete(String a0, String a1, Object[] a2) {
        return mDelegate.delete(a0, a1, a2);
    }

    @Override
    public int update(String a0, int a1, ContentValues a2, String a3, Object[] a4) {
        return mDelegate.update(a0, a1, a2, a3, a4);
    }

    @Override
    public void execSQL(String a0) throws SQLException {
        mDelegate.execSQL(a0);
    }

    @Override
    public void execSQL(String a0, Object[] a1) throws SQLException {
        mDelegate.execSQL(a0, a1);
    }

    @Override
    public boolean isReadOnly() {
        return mDelegate.isReadOnly();
    }

    @Override
    public boolean isOpen() {
        return mDelegate.isOpen();
    }

    @Override
    public boolean needUpgrade(int a0) {
        return mDelegate.needUpgrade(a0);
    }

    @Override
    public String getPath() {
        return mDelegate.getPath();
    }

    @Override
    public void setLocale(Locale a0) {
        mDelegate.setLocale(a0);
    }

    @Override
    public void setMaxSqlCacheSize(int a0) {
        mDelegate.setMaxSqlCacheSize(a0);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean a0) {
        mDelegate.setForeignKeyConstraintsEnabled(a0);
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return mDelegate.enableWriteAheadLogging();
    }

    @Override
    public void disableWriteAheadLogging() {
        mDelegate.disableWriteAheadLogging();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return mDelegate.isWriteAheadLoggingEnabled();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return mDelegate.getAttachedDbs();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return mDelegate.isDatabaseIntegrityOk();
    }
}

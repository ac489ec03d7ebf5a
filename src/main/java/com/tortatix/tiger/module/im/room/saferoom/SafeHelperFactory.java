/*
 * Builds Room-compatible SQLite open helpers that carry a passphrase char array, and offers static
 * rekey calls for databases those helpers opened. A factory comes either from a char[] kept as
 * given or from an Editable that is copied and then wiped. create passes each Room configuration,
 * with the passphrase, to a new Helper.
 */
package com.tortatix.tiger.module.im.room.saferoom;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;
import android.text.Editable;

import java.nio.CharBuffer;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final char[] passphrase;

    /**
     * @param passphrase Editable from EditText instance
     * @return Factory for Room
     */
    public static SafeHelperFactory fromUser(Editable passphrase) {
        CharBuffer buffer = CharBuffer.allocate(passphrase.length());

        // Copies the text straight into the buffer's backing array, so the factory gets exactly
        // length characters and no String is made.
        passphrase.getChars(0, passphrase.length(), buffer.array(),
                0);

        try {
            return(new SafeHelperFactory(buffer.array()));
        }
        finally {
            // Runs after the factory is built, so the copied characters survive while the
            // Editable's text is cleared.
            passphrase.clear();
        }
    }

    public static void rekey(SupportSQLiteDatabase db, char[] passphrase) {
        // Only a Database instance can be rekeyed; any other SupportSQLiteDatabase gets an
        // IllegalArgumentException.
        if (db instanceof Database) {
            ((Database)db).rekey(passphrase);
        }
        else {
            throw new IllegalArgumentException("Database is not from CWAC-SafeRoom");
        }
    }

    public static void rekey(SupportSQLiteDatabase db, Editable passphrase) {
        if (db instanceof Database) {
            ((Database)db).rekey(passphrase);
        }
        else {
            throw new IllegalArgumentException("Database is not from CWAC-SafeRoom");
        }
    }

    /**
     * @param passphrase Plain-text passphrase as a char[]
     */
    public SafeHelperFactory(char[] passphrase) {
        // Keeps the array reference, not a copy, so later changes to the caller's array reach
        // every helper created afterwards.
        this.passphrase=passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration config) {
        // The version comes from the callback, not from the configuration itself.
        return create(config.context,
                config.name,
                config.callback.version,
                config.callback);
    }

    public SupportSQLiteOpenHelper create(Context context,
                                          String name, int version,
                                          SupportSQLiteOpenHelper.Callback callback) {
        return(new Helper(context, name, version, callback, passphrase));
    }
}

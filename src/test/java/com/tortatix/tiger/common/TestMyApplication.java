package com.tortatix.tiger.common;

import com.facebook.soloader.SoLoader;
import com.tortatix.tiger.db.DBInstance;

import java.lang.reflect.Field;

/**
 * Robolectric builds this class in place of the manifest's MyApplication (a "Test"-prefixed class
 * in the same package): MyApplication's own start runs unchanged, with what only a test JVM
 * needs.
 */
public class TestMyApplication extends MyApplication {
    /** The default handler MyApplication's start installed (CrashUtils). */
    static Thread.UncaughtExceptionHandler sInstalledHandler;

    @Override
    public void onCreate() {
        // Each test starts a new application, as a new process would: the database singleton of an
        // earlier test's application (its file, with what that test stored) is not carried over.
        try {
            Field db = DBInstance.class.getDeclaredField("INSTANCE");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Fresco's native loader finds no library folder under Robolectric.
        SoLoader.setInTestMode();
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        sInstalledHandler = Thread.getDefaultUncaughtExceptionHandler();
        // CrashUtils ends the process on an uncaught exception: in the shared test JVM that would
        // end every test after it, so background failures are left to the JVM's handler here.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }
}

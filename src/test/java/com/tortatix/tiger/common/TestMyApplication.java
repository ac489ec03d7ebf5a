package com.tortatix.tiger.common;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric builds this class in place of the manifest's MyApplication (a "Test"-prefixed class
 * in the same package): MyApplication's own start runs unchanged, with two things only a test JVM
 * needs.
 */
public class TestMyApplication extends MyApplication {
    /** The default handler MyApplication's start installed (CrashUtils). */
    static Thread.UncaughtExceptionHandler sInstalledHandler;

    @Override
    public void onCreate() {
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

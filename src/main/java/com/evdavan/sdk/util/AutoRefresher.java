package com.evdavan.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onRefresh on the main thread once the delay has passed after start (a QR code's life),
 * unless stop was called first.
 */
public abstract class AutoRefresher {
    /** A scanned QR code stays valid for two minutes. */
    public static final long DEFAULT_DELAY = 120000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };

    public AutoRefresher() {
        this(DEFAULT_DELAY);
    }

    public AutoRefresher(long delay) {
        this.delay = delay;
    }

    public abstract void onRefresh();

    public void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}

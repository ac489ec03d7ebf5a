package com.tortatix.tiger.util.log;

/**
 * Writes through android.util.Log, only while debugging is on.
 */
class AndroidLog extends Log {

    AndroidLog(String tag) {
        super(tag);
    }

    @Override
    void v(boolean debug, CharSequence text) {
        if (debug) {
            android.util.Log.v(getTag(), String.valueOf(text));
        }
    }

    @Override
    void v(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            android.util.Log.v(getTag(), String.valueOf(text), error);
        }
    }

    @Override
    void d(boolean debug, CharSequence text) {
        if (debug) {
            android.util.Log.d(getTag(), String.valueOf(text));
        }
    }

    @Override
    void d(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            android.util.Log.d(getTag(), String.valueOf(text), error);
        }
    }

    @Override
    void i(boolean debug, CharSequence text) {
        if (debug) {
            android.util.Log.i(getTag(), String.valueOf(text));
        }
    }

    @Override
    void i(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            android.util.Log.i(getTag(), String.valueOf(text), error);
        }
    }

    @Override
    void w(boolean debug, CharSequence text) {
        if (debug) {
            android.util.Log.w(getTag(), String.valueOf(text));
        }
    }

    @Override
    void w(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            android.util.Log.w(getTag(), String.valueOf(text), error);
        }
    }

    @Override
    void e(boolean debug, CharSequence text) {
        if (debug) {
            android.util.Log.e(getTag(), String.valueOf(text));
        }
    }

    @Override
    void e(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            android.util.Log.e(getTag(), String.valueOf(text), error);
        }
    }
}

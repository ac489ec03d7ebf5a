package com.tortatix.tiger.util.log;

/**
 * Writes to standard error when android.util.Log is absent, only while debugging is on.
 */
class SimpleLog extends Log {

    SimpleLog(String tag) {
        super(tag);
    }

    @Override
    void v(boolean debug, CharSequence text) {
        if (debug) {
            print("V", text, null);
        }
    }

    @Override
    void v(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            print("V", text, error);
        }
    }

    @Override
    void d(boolean debug, CharSequence text) {
        if (debug) {
            print("D", text, null);
        }
    }

    @Override
    void d(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            print("D", text, error);
        }
    }

    @Override
    void i(boolean debug, CharSequence text) {
        if (debug) {
            print("I", text, null);
        }
    }

    @Override
    void i(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            print("I", text, error);
        }
    }

    @Override
    void w(boolean debug, CharSequence text) {
        if (debug) {
            print("W", text, null);
        }
    }

    @Override
    void w(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            print("W", text, error);
        }
    }

    @Override
    void e(boolean debug, CharSequence text) {
        if (debug) {
            print("E", text, null);
        }
    }

    @Override
    void e(boolean debug, CharSequence text, Throwable error) {
        if (debug) {
            print("E", text, error);
        }
    }

    private void print(String level, CharSequence text, Throwable error) {
        System.err.println(level + "/" + getTag() + ": " + text);
        if (error != null) {
            error.printStackTrace();
        }
    }
}

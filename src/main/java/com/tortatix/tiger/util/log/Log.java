/*
 * Chooses a logging backend once, when the class loads, by checking whether android.util.Log
 * exists; getLog then returns an AndroidLog if it does and a SimpleLog if not. Each public level
 * method (v, d, i, w, e) forwards to a package-private abstract overload and passes the shared
 * debug flag, so each subclass decides per call whether to write. The flag is static and volatile,
 * so setDebug changes the behaviour of every instance at once, including instances created
 * earlier.
 */
package com.tortatix.tiger.util.log;

public abstract class Log {

    /**
     * 是否是Android应用
     */
    private static boolean isAndroid;
    
    private String mTag;
    
    /**
     * 是否开启调试
     */
    private static volatile boolean mDebug = false;
    
    static {
        // Class.forName only tests whether the class is present; if it is missing, isAndroid stays
        // false and getLog falls back to SimpleLog.
        try {
            Class.forName("android.util.Log");
            isAndroid = true;
        } catch (ClassNotFoundException e) {
            isAndroid = false;
        }
    }

    Log(String mTag) {
        // A null tag is stored as an empty string, so getTag never returns null.
        this.mTag = mTag==null?"":mTag;
    }

    /**
     * 根据日志标示返回日志实例
     * 
     * @param tag
     *            日志标示
     * @return
     */
    public static Log getLog(String tag) {
        if (isAndroid) {
            return new AndroidLog(tag);
        } else {
            return new SimpleLog(tag);
        }
    }

    public static Log getLog(Object object) {
        if (object == null) {
            // A null object gets the empty-string tag through the null branch of the constructor.
            // getCanonicalName can also return null (for example for anonymous classes), and that
            // ends up with the same empty tag.
            return getLog(null);
        }
        return getLog(object.getClass().getCanonicalName());
    }

    /**
     * 获取是否开启调试
     */
    public static boolean isDebug() {
        return mDebug;
    }

    /**
     * 设置是否开启调试
     */
    public static void setDebug(boolean debug) {
    	Log.mDebug = debug;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * The flag is read when the call happens, not when the instance is created, so a later
     * setDebug applies to loggers that already exist.
     */
    public void v(CharSequence text) {
        v(mDebug, text);
    }

    public void v(CharSequence text, Throwable error) {
        v(mDebug, text, error);
    }

    abstract void v(boolean mDebug, CharSequence text);

    abstract void v(boolean mDebug, CharSequence text, Throwable error);

    public void d(CharSequence text) {
        d(mDebug, text);
    }

    public void d(CharSequence text, Throwable error) {
        d(mDebug, text, error);
    }

    abstract void d(boolean mDebug, CharSequence text);

    abstract void d(boolean mDebug, CharSequence text, Throwable error);

    public void i(CharSequence text) {
        i(mDebug, text);
    }

    public void i(CharSequence text, Throwable error) {
        i(mDebug, text, error);
    }

    abstract void i(boolean mDebug, CharSequence text);

    abstract void i(boolean mDebug, CharSequence text, Throwable error);

    public void w(CharSequence text) {
        w(mDebug, text);
    }

    public void w(CharSequence text, Throwable error) {
        w(mDebug, text, error);
    }

    abstract void w(boolean mDebug, CharSequence text);

    abstract void w(boolean mDebug, CharSequence text, Throwable error);

    public void e(CharSequence text) {
        e(mDebug, text);
    }

    public void e(CharSequence text, Throwable error) {
        e(mDebug, text, error);
    }

    abstract void e(boolean mDebug, CharSequence text);

    abstract void e(boolean mDebug, CharSequence text, Throwable error);
}

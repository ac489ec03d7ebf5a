/*
 * Application-wide singleton that lazily builds one HeadCache and one ImageCache2 and returns them
 * by type constant. Every getInstance call rebinds the context and recomputes the static memory
 * budgets. The caches read these budgets once, in init, so getInstance must run before getCache
 * first builds a cache.
 */
package com.evdavan.sdk.cache;

import android.app.ActivityManager;
import android.content.Context;

public final class CacheProvider {
    public static int headCacheSize;
    public static int imageCacheSize;

    private static CacheProvider instance = null;

    private Context context = null;
    private HeadCache headCache = null;
    private ImageCache2 imageCache = null;

    public static synchronized CacheProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CacheProvider();
        }

        instance.context = context.getApplicationContext();

        int memoryClass = ((ActivityManager) instance.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // An eighth of the per-app memory class, in bytes: a memoryClass of 64 gives 64 * 1024 *
        // 1024 / 8 = 8388608.
        headCacheSize = 1024 * 1024 * memoryClass / 8;
        imageCacheSize = 1024 * 1024 * memoryClass / 8;

        return instance;
    }

    /**
     * Unknown types return null; the existing cache is rebound to the current context on every
     * call.
     */
    public final BitmapCache getCache(int cacheType) {
    	BitmapCache cache = null;
    	switch (cacheType) {
    	case CacheType.HEAD:
    		if (headCache == null) {
    			headCache = new HeadCache(context);
    		}
    		headCache.setContext(context);
    		cache = headCache;
    		break;
    	case CacheType.IMAGE:
    		if (imageCache == null) {
    			imageCache = new ImageCache2(context);
    		}
    		imageCache.setContext(context);
    		cache = imageCache;
			break;
		default:
			break;
    	}
    	return cache;
    }

    public static final class CacheType {
    	public static final int HEAD = 1;
    	public static final int IMAGE = 2;
    	protected CacheType() {}
    }
}

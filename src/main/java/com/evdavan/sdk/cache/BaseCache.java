/*
 * Base for the bitmap caches: the constructor creates the subclass's directory and then calls
 * init(), where subclasses open their stores and register them in shared static maps. Entries are
 * found by bizCode, which picks the store, plus a key built from bizCode and appKey.
 */
package com.evdavan.sdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.manager.StorageDirs;
import com.evdavan.sdk.util.StringUtils2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseCache<T> implements Cache<T> {
	protected Context context;
	/**
	 * Shared by every instance and subclass, keyed by the bizCode name a subclass registers under
	 * ("head" or "image" below).
	 */
	protected static Map<String, DiskLruCache> diskCaches = new ConcurrentHashMap<String, DiskLruCache>();

    protected BaseCache(Context context) {
        this.context = context;
        // The directory must exist before init() runs, because init() opens the disk cache in it.
        StorageDirs.createDir(getDirectory());
        init();
    }
    
    protected abstract void init();

	// Key is bizCode followed by the hash of appKey with ':', '/' and '.' replaced
	protected static String buildKey(String bizCode, String appKey) {
		// Null means unusable input; callers treat an empty or null key as a miss or a failed
		// write. For example, "head" with "a.b" gives "head" followed by the decimal hashCode of
		// "a-b", which may carry a minus sign.
		if (StringUtils2.isEmpty(bizCode) || StringUtils2.isEmpty(appKey)) {
			return null;
		}
		String child = null;
		if(!TextUtils.isEmpty(appKey)) {
			child = appKey.replace(":", "+").replace("/", "_").replace(".", "-");
		}
		return new StringBuilder().append(bizCode).append(child.hashCode()).toString();
	}
    
    final void setContext(Context context) {
		this.context = context;
	}

	public static boolean contains(String bizCode, String appKey) {
        String key = buildKey(bizCode, appKey);
		// The bizCode itself is the map key, so an unregistered name yields false even with a
		// valid key.
		DiskLruCache cache = diskCaches.get(bizCode);
		if (TextUtils.isEmpty(key) || cache == null) {
			return false;
		}
		DiskLruCache.Snapshot snapshot = null;
        try {
        	snapshot = cache.get(key);
            return snapshot != null;

        } catch (IOException e) {
            // A read failure is reported as absent.
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return false;
    }
}

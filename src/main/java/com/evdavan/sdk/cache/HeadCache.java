/*
 * Avatar-sized cache registered under the name "head" in the shared maps, so callers must pass
 * that bizCode to reach it. Memory is bounded by CacheProvider.headCacheSize bytes and disk by 10
 * MB, and disk decodes are capped at 120 pixels per side.
 */
package com.evdavan.sdk.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.bean.BitmapWrapper;
import com.evdavan.sdk.manager.StorageDirs;

import java.io.File;
import java.io.IOException;

public final class HeadCache extends BitmapCache {
	protected LruCache<String, BitmapWrapper> memoryCache;
	protected DiskLruCache diskCache;

	public HeadCache(Context context) {
		super(context);
	}

	@Override
	protected final void init() {
		synchronized (memoryLock) {
			memoryCache = new LruCache<String, BitmapWrapper>(CacheProvider.headCacheSize) {
				@Override
				protected final void entryRemoved(boolean evicted, String key, BitmapWrapper oldValue,
						BitmapWrapper newValue) {
				}

				@Override
				protected final int sizeOf(String key, BitmapWrapper value) {
					if (value == null)
						return 4;
					else
						return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() + 4;
				}
			};

		}
		memoryCaches.put("head", memoryCache);
		File diskCacheDir = new File(getDirectory());
		try {
			// Version 1 with 2 values per entry, matching the data and timestamp written by
			// BitmapCache.
			diskCache = DiskLruCache.open(diskCacheDir, 1, 2, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		diskCaches.put("head", diskCache);
	}

	@Override
	public final int getMaxSize() {
		return 120;
	}

	@Override
	public final String getDirectory() {
		return StorageDirs.getImagesDir(context) + "head/";
	}
}

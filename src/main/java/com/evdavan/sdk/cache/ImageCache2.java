package com.evdavan.sdk.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.bean.BitmapWrapper;
import com.evdavan.sdk.manager.StorageDirs;

import java.io.File;
import java.io.IOException;

/**
 * General image cache registered under "image": same layout as the head cache, but bounded by
 * CacheProvider.imageCacheSize in memory and decoded within 480 pixels per side. Callers reach it
 * only through bizCode "image".
 */
public final class ImageCache2 extends BitmapCache {
	protected LruCache<String, BitmapWrapper> memoryCache;
	protected DiskLruCache diskCache;

	public ImageCache2(Context context) {
		super(context);
	}

	@Override
	protected final void init() {
		synchronized (memoryLock) {
			memoryCache = new LruCache<String, BitmapWrapper>(CacheProvider.imageCacheSize) {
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
		memoryCaches.put("image", memoryCache);
			
		File diskCacheDir = new File(getDirectory());
		try {
			// Opens with 2 values per entry and a 10 MB limit; the disk store is shared by every
			// request under "image".
			diskCache = DiskLruCache.open(diskCacheDir, 1, 2, 10 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
		}
		diskCaches.put("image", diskCache);
	}

	@Override
	public final int getMaxSize() {
		// Used as the default bound when a caller passes non-positive dimensions or calls
		// getBitmap.
		return 480;
	}

	@Override
	public final String getDirectory() {
		return StorageDirs.getImagesDir(context) + "image/";
	}
}

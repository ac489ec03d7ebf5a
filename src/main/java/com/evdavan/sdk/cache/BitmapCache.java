/*
 * Two-level bitmap cache shared by all subclasses through static maps keyed by bizCode: an
 * LruCache in memory and a DiskLruCache on disk. Writes go to memory, then disk. Reads check
 * memory first, then decode from disk, bounded by a maximum size, without copying the result back
 * into memory. Each disk entry holds two values: index 0 is the JPEG data and index 1 is the write
 * time in milliseconds as text. Subclasses supply the decode bound and the directory.
 */
package com.evdavan.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.evdavan.sdk.bean.BitmapWrapper;
import com.evdavan.sdk.util.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapCache extends BaseCache<BitmapWrapper> {
	/**
	 * memoryLock guards the memoryCaches lookups and puts made here; diskLock serializes every
	 * disk read and write across all bizCodes.
	 */
	protected static byte[] memoryLock = new byte[1];
	protected static byte[] diskLock = new byte[1];
	protected static Map<String, LruCache<String, BitmapWrapper>> memoryCaches = new HashMap<String, LruCache<String, BitmapWrapper>>();

	protected BitmapCache(Context context) {
		super(context);
	}

	public abstract int getMaxSize();

	private static boolean writeBitmap(Bitmap bm, DiskLruCache.Editor editor) throws IOException {
		boolean success = false;
		OutputStream out = null;
		try {
			// Value 0 receives the image bytes; value 1 is set to the timestamp that loadFromDisk
			// later parses.
			out = new BufferedOutputStream(editor.newOutputStream(0), 1024);
			editor.set(1, String.valueOf(System.currentTimeMillis()));
			// JPEG at quality 100 keeps no alpha channel. A false return makes writeToDisk abort
			// the edit.
			success = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return success;
	}

	/**
	 * Unlike put, this reports failure and stops at the first failed step, so a bitmap can end up
	 * in memory while its disk write fails.
	 */
	public static boolean put2(String bizCode, String appKey, BitmapWrapper wrapper) {
		if (TextUtils.isEmpty(buildKey(bizCode, appKey))) {
			return false;
		}
		if(wrapper.getBitmap() == null || wrapper.getBitmap().isRecycled()) return false;
		if(!putToMemory(bizCode, appKey, wrapper)) return false;
		if(!writeToDisk(bizCode, appKey, wrapper)) return false;
		return true;
	}

	/**
	 * A width or height of zero or less falls back to getMaxSize(); for example, width 0 in
	 * HeadCache decodes within 120. Null results cover a missing entry, a null stream, a failed
	 * decode and an IOException.
	 */
	private BitmapWrapper loadFromDisk(String bizCode, String appKey, int maxSizeWidth, int maxSizeHeight) {
		synchronized (diskLock) {
			if(diskCaches.get(bizCode) == null) {
				return null;
			}
			String key = buildKey(bizCode, appKey);
			DiskLruCache.Snapshot snapshot = null;
			InputStream in = null;
            try {
            	snapshot = diskCaches.get(bizCode).get(key);
                if (snapshot == null) {
                    return null;
                }

                in = snapshot.getInputStream(0);
                String timestamp = snapshot.getString(1);
                if(in != null) {
                	Bitmap bitmap = BitmapUtil.decodeStream(in, maxSizeWidth > 0 ? maxSizeWidth : getMaxSize(),
                			maxSizeHeight > 0 ? maxSizeHeight : getMaxSize());
                	if(bitmap != null) {
                		BitmapWrapper info = new BitmapWrapper();
                		info.setBitmap(bitmap);
                		info.setLastUpdateTime(Long.parseLong(timestamp));
                		return info;
                	}
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
            	if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return null;
		}
	}

	/**
	 * Returns false for an empty key, a missing or recycled bitmap, or when no memory cache is
	 * registered under bizCode.
	 */
	private static boolean putToMemory(String bizCode, String appKey, BitmapWrapper wrapper) {
		String key = buildKey(bizCode, appKey);
		if (!TextUtils.isEmpty(key) && wrapper != null&& wrapper.getBitmap() != null
				&& !wrapper.getBitmap().isRecycled()) {
			synchronized (memoryLock) {
				if(memoryCaches.get(bizCode) != null) {
					memoryCaches.get(bizCode).put(key, wrapper);
					return true;
				}
			}
		}
		return false;
	}

	// Reports true only after a successful commit
	private static boolean writeToDisk(String bizCode, String appKey, BitmapWrapper wrapper) {
		synchronized (diskLock) {
			if(diskCaches.get(bizCode) == null) {
				return false;
			}
			DiskLruCache.Editor editor = null;
			try {
				String key = buildKey(bizCode, appKey);
				if (!TextUtils.isEmpty(key) && wrapper != null && wrapper.getBitmap() != null && !wrapper.getBitmap().isRecycled()) {
					// DiskLruCache returns null here while another edit of the same key is open,
					// and the write then reports false.
					editor = diskCaches.get(bizCode).edit(key);
					if (editor != null) {
						if (writeBitmap(wrapper.getBitmap(), editor)) {
							diskCaches.get(bizCode).flush();
							editor.commit();
							return true;
						} else {
							// Aborting discards the partial value so the entry is not left
							// half-written.
							editor.abort();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Without the abort after an exception, the key would stay locked for editing.
				if (editor != null) {
					try {
						editor.abort();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return false;
		}
	}

	private static BitmapWrapper getFromMemory(String bizCode, String appKey) {
		String key = buildKey(bizCode, appKey);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		synchronized (memoryLock) {
			
			if(memoryCaches.get(bizCode) != null) {
				BitmapWrapper wrapper = memoryCaches.get(bizCode).get(key);

				// A recycled bitmap counts as a miss but stays in the LruCache.
				if (wrapper != null && wrapper.getBitmap() != null && !wrapper.getBitmap().isRecycled()) {
					return wrapper;
				}
			}
			return null;
		}
	}

	/**
	 * A memory hit is returned at its stored size; the bounds only apply when decoding from disk.
	 * Taking diskLock again inside loadFromDisk works because Java monitors are reentrant.
	 */
	public final BitmapWrapper getScaledBitmap(String bizCode, String appKey, int maxSizeWidth, int maxSizeHeight) {
		String key = buildKey(bizCode, appKey);
		if(TextUtils.isEmpty(key)) {
			return null;
		}
		BitmapWrapper wrapper = getFromMemory(bizCode, appKey);
		if(wrapper == null) {
			synchronized (diskLock) {
				wrapper = loadFromDisk(bizCode, appKey, maxSizeWidth, maxSizeHeight);
			}
		}

		return wrapper;
	}
	
	public final BitmapWrapper getBitmap(String bizCode, String appKey) {
		String key = buildKey(bizCode, appKey);
		if(TextUtils.isEmpty(key)) {
			return null;
		}
		BitmapWrapper wrapper = getFromMemory(bizCode, appKey);
		if(wrapper == null) {
			synchronized (diskLock) {
				// Disk reads are always bounded by the subclass maximum in both dimensions.
				wrapper = loadFromDisk(bizCode, appKey, getMaxSize(), getMaxSize());
			}
		}

		return wrapper;
	}

	/**
	 * Into memory and onto disk.
	 */
	@Override
	public final void put(String bizCode, String appKey, BitmapWrapper wrapper) {
		// Failures are ignored here; use put2 to learn whether both steps succeeded.
		putToMemory(bizCode, appKey, wrapper);
		writeToDisk(bizCode, appKey, wrapper);
	}

	public final String getFilePath(String bizCode, String appKey) {
		if (contains(bizCode, appKey)) {
			// DiskLruCache stores value 0 of a key in a file named key plus ".0", so this points
			// at the JPEG. The concatenation needs getDirectory() to end with '/', which both
			// subclasses provide.
			return getDirectory() + buildKey(bizCode, appKey) + ".0";
		}
		return null;
	}

	/** Where the disk copy of this entry lives, whether or not it is written yet. */
	public final String buildCachePath(String bizCode, String appKey) {
		return getDirectory() + buildKey(bizCode, appKey) + ".0";
	}
}

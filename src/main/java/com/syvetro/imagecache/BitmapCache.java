/*
 * Lazily builds one process-wide LruCache of bitmaps, sized in bytes, and lets callers empty it on
 * a background thread. The volatile field is double-checked under a lock on LruCache.class, so
 * concurrent first calls build only one cache. The Context is used only on that first call.
 */
package com.syvetro.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.syvetro.util.LogUtil;

public class BitmapCache
{
  private static volatile LruCache<String, Bitmap> cache;

  public static LruCache<String, Bitmap> getCache(Context context)
  {
    if (cache == null) {
      synchronized (LruCache.class) {
        if (cache == null) {
          // getMemoryClass is in megabytes, so a memory class of 64 gives 1048576 * 64 / 10 =
          // 6710886 bytes of cache.
          int cacheMem = ((ActivityManager)context.getSystemService("activity")).getMemoryClass();
          // a tenth of the app's memory class, in bytes
          int memSize = 1048576 * cacheMem / 10;
          LogUtil.d("BitmapCache", "LruCache.init, size=" + memSize + ", app Total Size=" + cacheMem);
          cache = new LruCache<String, Bitmap>(memSize) {
            protected int sizeOf(String key, Bitmap bitmap) { return sizeOfBitmap(key, bitmap); }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
              return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) ? bitmap.getByteCount() : (bitmap.getRowBytes() * bitmap.getHeight());
            }
          };
        }
      }
    }
    return cache;
  }

  public static void evictAllAsync()
  {
    if (cache != null)
      new Thread(new Runnable()
      {
        public void run() {
          BitmapCache.cache.evictAll();
        }
      }).start();
  }
}

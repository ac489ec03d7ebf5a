/*
 * Holds the outcome of a cache lookup or download: a bitmap, its key, and a policy. The policy
 * says whether the image was found and may expire, must stay on disk without expiry, was not
 * found, or failed. The helper methods turn that policy into the checks callers make before
 * storing to disk or memory.
 */
package com.syvetro.imagecache;

import android.graphics.Bitmap;

public class CacheResult
{
  private static final long MAX_CACHEABLE_BYTES = 800000L;
  private final Bitmap bitmap;
  private final String key;
  private final CachePolicy policy;

  static CacheResult notFound()
  {
    return new CacheResult(null, "", CachePolicy.NOT_FOUND);
  }

  static CacheResult error() {
    return new CacheResult(null, "", CachePolicy.ERROR);
  }

  CacheResult(Bitmap awakeBitmap, String key, boolean forever)
  {
    this.bitmap = awakeBitmap;
    this.key = key;
    this.policy = (forever ? CachePolicy.STAY : CachePolicy.CACHE);
  }

  CacheResult(Bitmap awakeBitmap, String key, CachePolicy policy) {
    this.bitmap = awakeBitmap;
    this.key = key;
    this.policy = policy;
  }

  Bitmap getBitmap() {
    return this.bitmap;
  }

  public String getKey() {
    return this.key;
  }

  boolean isStay() {
    return this.policy == CachePolicy.STAY;
  }

  boolean isCacheable() {
    boolean cacheable = false;
    if (this.bitmap != null) {
      // With 4 bytes per pixel, a 230 by 300 thumbnail takes 920 * 300 = 276000 bytes, which is
      // under the limit, so it is cacheable; a null bitmap or an ERROR result never is.
      long bytes = this.bitmap.getRowBytes() * this.bitmap.getHeight();
      cacheable = (this.policy != CachePolicy.ERROR) && (bytes < 800000L);
    }
    return cacheable;
  }

  boolean isNotFound() {
    return this.policy == CachePolicy.NOT_FOUND;
  }

  private static enum CachePolicy
  {
    CACHE, STAY, NOT_FOUND, ERROR;

    private CachePolicy() { } 
  }
}

/*
 * Shows url-based images in ImageViews, trying the memory cache, then the disk cache, then a
 * download. A memory hit is shown at once. Otherwise startLoad puts an AsyncDrawable into the view
 * that weakly links to a LoadTask, and the task runs loadBitmap in the background. deliverResult
 * then sets the image only if the view still points at that task. release clears the singleton and
 * empties the shared memory cache, but the BitmapCache and DiskCache objects are kept and reused.
 */
package com.syvetro.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.syvetro.os.BaseAsyncTask;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageLoader2
{
  private static final int ONE_WEEK_MS = 604800000;
  private static final int THUMB_WIDTH = 230;
  private static final int THUMB_HEIGHT = 300;
  private static ImageLoader2 instance = null;
  private DiskCache diskCache;
  private LruCache<String, Bitmap> memoryCache;
  /**
   * When set, it decides which urls may be downloaded; disk hits are served regardless.
   */
  private ImageFilter filter;

  public void setFilter(ImageFilter filter)
  {
    this.filter = filter;
  }

  public static synchronized ImageLoader2 getInstance(Context context, String cacheDir)
  {
    if (instance == null)
      instance = new ImageLoader2(cacheDir, context.getPackageName(), context);
    return instance;
  }

  private ImageLoader2(String cacheDir, String packageName, Context context) {
    this.diskCache = DiskCache.getInstance(cacheDir, packageName);
    this.diskCache.setThumbSize(THUMB_WIDTH, THUMB_HEIGHT);
    if (this.memoryCache == null)
      this.memoryCache = BitmapCache.getCache(context);
  }

  public static void release()
  {
    BitmapCache.evictAllAsync();
    instance = null;
  }

  public void display(String url, Drawable placeholder, ImageView view, Drawable defaultDraw) {
    display(url, placeholder, view, defaultDraw, null, false);
  }

  public void display(String url, Drawable placeholder, ImageView view, Drawable defaultDraw, LoadCallback callback) {
    display(url, placeholder, view, defaultDraw, callback, false);
  }

  public void display(String url, Drawable placeholder, ImageView view, Drawable defaultDraw, LoadCallback callback, boolean forever)
  {
    if ((url == null) || (url.equals("")))
      view.setImageDrawable(defaultDraw);
    else {
      Bitmap bitmap = this.memoryCache.get(url);
      // With forever the image has no age limit; otherwise it is read from disk only if touched
      // within the last week.
      if (bitmap == null)
        startLoad(url, placeholder, view, defaultDraw, callback, forever ? DiskCache.NO_EXPIRY : ONE_WEEK_MS);
      else {
        // Called for its side effect: it cancels any load still running on this view for a
        // different url, so that load cannot later replace this bitmap.
        needsLoad(url, view);
        view.setImageBitmap(bitmap);
      }
    }
  }

  public boolean touch(Context context, String key, boolean forever)
  {
    return this.diskCache.touch(context, key, forever);
  }

  private void startLoad(String key, Drawable placeholder, ImageView view, Drawable defaultDraw, LoadCallback callback, long expiryMS) {
    if (needsLoad(key, view)) {
      LoadTask task = new LoadTask(view, defaultDraw, callback, expiryMS);
      // The placeholder must be a BitmapDrawable because AsyncDrawable takes its bitmap. The task
      // is given defaultDraw, which deliverResult shows when no bitmap results.
      view.setImageDrawable(new AsyncDrawable(placeholder, task));
      task.execute(new String[] { key });
    }
  }

  // Cancels a running load for another url; false when the same url is already loading.
  private boolean needsLoad(String url, ImageView view) {
    LoadTask test = getLoadTask(view);
    if (test != null) {
      // key is assigned only when the background work starts, so a task not yet running has a null
      // key and is cancelled even for the same url.
      String testUrl = test.key;
      if ((testUrl != null) && (testUrl.equals(url)))
        return false;
      test.cancel(true);
    }
    return true;
  }

  private LoadTask getLoadTask(ImageView view) {
    if (view != null) {
      Drawable drawable = view.getDrawable();
      if ((drawable instanceof AsyncDrawable)) {
        AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
        return asyncDrawable.getTask();
      }
    }
    return null;
  }

  CacheResult loadBitmap(Context ctx, String key, long maxAgeMS) {
    CacheResult r = this.diskCache.read(ctx, key, maxAgeMS);
    if (r == null) {
      if (isAllowed(key)) {
        // The raw download goes to the same file that diskCache.write then overwrites with the
        // decoded thumbnail. A failed or filtered download leaves r null.
        Bitmap bitmap = ImageDecoder.downloadAndDecode(key, this.diskCache.pathFor(key), THUMB_WIDTH, THUMB_HEIGHT);
        if (bitmap != null) {
          this.memoryCache.put(key, bitmap);
          r = new CacheResult(bitmap, key, maxAgeMS == DiskCache.NO_EXPIRY);
          this.diskCache.write(ctx, key, r);
        }
      }
    }
    else if (r.isCacheable()) {
      // A not-found marker or an undecodable file read from disk has no bitmap, so it is not put
      // in memory.
      this.memoryCache.put(key, r.getBitmap());
    }
    return r;
  }

  private boolean isAllowed(String url) {
    return (this.filter == null) || (this.filter.accept(url));
  }

  private void cacheBitmap(String key, Bitmap bitmap) {
    // An entry already present for the key is kept rather than replaced.
    if (this.memoryCache.get(key) == null)
      this.memoryCache.put(key, bitmap);
  }

  public static abstract interface ImageFilter
  {
    public abstract boolean accept(String url);
  }

  public static abstract interface LoadCallback
  {
    public abstract void onLoaded(String url, Bitmap bitmap);

    public abstract void onNotFound();
  }

  static class AsyncDrawable extends BitmapDrawable
  {
    private final WeakReference<LoadTask> taskRef;

    public AsyncDrawable(Drawable defaultDraw, LoadTask task)
    {
      // The view shows the placeholder's bitmap while loading, and the weak reference does not
      // keep the task alive.
      super(((BitmapDrawable)defaultDraw).getBitmap());
      this.taskRef = new WeakReference(task);
    }

    public LoadTask getTask() {
      return this.taskRef.get();
    }
  }

  class LoadTask extends BaseAsyncTask
  {
    private final WeakReference<ImageView> imageViewRef;
    private final Drawable placeholder;
    private final LoadCallback callback;
    private String key;
    private final long expiryMs;

    @Override
    protected Object doInBackground(Object[] params) {
      return loadInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      deliverResult((CacheResult) result);
    }

    public LoadTask(ImageView view, Drawable placeholder, LoadCallback callback, long expiryMs)
    {
      this.imageViewRef = new WeakReference(view);
      this.placeholder = placeholder;
      this.callback = callback;
      this.expiryMs = expiryMs;
    }

    protected CacheResult loadInBackground(String[] args) {
      ImageView view = this.imageViewRef.get();
      this.key = args[0];
      // If the view has been collected, nothing is loaded and null is delivered.
      return view != null ? ImageLoader2.this.loadBitmap(view.getContext().getApplicationContext(), this.key, this.expiryMs) : null;
    }

    protected void deliverResult(CacheResult result) {
      Bitmap bitmap = null;
      // A cancelled task keeps bitmap null, so it never shows a loaded image, but a non-null
      // result still reaches the callback.
      if ((!isCancelled()) && (result != null))
        bitmap = result.getBitmap();
      if ((result != null) && (result.isCacheable()))
        ImageLoader2.this.cacheBitmap(this.key, bitmap);
      ImageView containerView = null;
      if (this.imageViewRef != null) {
        containerView = this.imageViewRef.get();
        // Only the task currently attached to the view may change it, so a view reused for another
        // url keeps its newer request.
        if (this == getLoadTask(containerView))
          if ((bitmap == null) && (this.placeholder != null))
            containerView.setImageDrawable(this.placeholder);
          else
            containerView.setImageBitmap(bitmap);
      }
      // A null result, from a collected view or a failed download, calls neither callback method.
      if ((this.callback != null) && (result != null))
        if (result.isNotFound())
          this.callback.onNotFound();
        else
          this.callback.onLoaded(result.getKey(), bitmap);
    }
  }

  static class SkipFullyInputStream extends FilterInputStream {

    public SkipFullyInputStream(InputStream is) {
      super(is);
    }

    /**
     * Keeps skipping until n bytes are passed. When the wrapped skip returns 0, one byte is read
     * to tell a stall from the end of the stream. For n = 100, a skip of 60 followed by 0 and a
     * successful read gives 61, and the loop continues.
     */
    public long skip(long n) throws IOException {
      long bytesSkipped = 0L;
      while (bytesSkipped < n) {
        long skipped = this.in.skip(n - bytesSkipped);
        if (skipped == 0L) {
          int skippedByte = read();
          if (skippedByte < 0) {
            return bytesSkipped;
          }
          skipped = 1L;
        }
        bytesSkipped += skipped;
      }
      return bytesSkipped;
    }
  }
}

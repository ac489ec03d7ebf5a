/*
 * Keeps a single shared holder of the region list. getInstance() lazily builds it with the
 * application context, and construction immediately starts a background sync. That sync downloads
 * the regions, saves them through RegionFileCache and publishes them through a weak reference.
 * get() returns the published list while something still holds it strongly, and otherwise reloads
 * it from the file cache.
 */
package com.tortatix.tiger.module.shop.order.region;

import android.content.Context;

import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.bean.Region;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class RegionManager {
  private static RegionManager Instance;
  private Context mContext;
  private RegionCache mRegionCache;
  /**
   * The reference is weak so the list can be reclaimed once no caller holds it, and volatile
   * because the background task writes it while get() reads it from another thread.
   */
  private volatile WeakReference<List<Region>> mRegions;
  private RegionAsyncTask mTask;
  private boolean mSyncSuc;

  private RegionManager(Context context) {
    mContext = context;
    mRegionCache = new RegionFileCache(mContext);
    sync();
  }

  public static RegionManager getInstance(Context context) {
    if (Instance == null) {
      Instance = new RegionManager(context.getApplicationContext());
    }

    return Instance;
  }

  public void sync() {
    // A new sync cancels any unfinished previous task first, so only the latest download publishes
    // its result.
    if (mTask != null && !mTask.isCancelled()) {
      mTask.cancel(true);
    }

    mTask = new RegionAsyncTask();

    AsyncTaskUtils.executeTask(mTask);
  }

  public List<Region> get() {
    WeakReference<List<Region>> ref = mRegions;
    List<Region> regions = ref == null ? null : ref.get();
    if (regions == null) {
      regions = mRegionCache.get();
      mRegions = new WeakReference<List<Region>>(regions);
    }

    return regions;
  }

  private class RegionAsyncTask extends PriorityAsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
      String content = ShopDownloader.getInstance(mContext).getNetRegions();
      Result<List<Region>> result = GsonUtils.getResult(content,
          new TypeToken<Result<List<Region>>>() {}
      );
      List<Region> regions = null;
      // Only a response whose code is Result.OK counts; a null parse or any other code leaves
      // regions null.
      if (result != null && result.getCode() == Result.OK) {
        regions = result.getResult();
      }

      // A failed or empty download falls back to whatever the cache returns (file or assets) and
      // still reports true.
      if (Utils.isCollectionEmpty(regions)) {
        mRegions = new WeakReference<List<Region>>(mRegionCache.get());
      } else {
        // The raw response string, not the parsed list, is written, so the file holds the full
        // Result JSON that RegionFileCache.get() parses back.
        if(!mRegionCache.save(content)){
          return false;
        }
        mRegions = new WeakReference<List<Region>>(regions);
      }

      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      // Runs on the main thread after doInBackground and is false only when saving a good download
      // failed.
      mSyncSuc = result;
    }
  }
}

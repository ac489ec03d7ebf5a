/*
 * Stores the region list as a raw JSON string in a file and reads it back as parsed Region
 * objects. It falls back to the bundled asset shop/regions.json whenever the file is missing,
 * empty or cannot be parsed. Both save() and get() are synchronized on the instance, so a
 * background write and a foreground read never interleave on the same file.
 */
package com.tortatix.tiger.module.shop.order.region;

import android.content.Context;
import android.text.TextUtils;

import com.syvetro.io.IOUtils;
import com.syvetro.util.LogUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.shop.order.bean.Region;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.GsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RegionFileCache implements RegionCache {

  private static final String TAG = RegionFileCache.class.getSimpleName();

  /**
   * Relative path that initFilePath() appends to either the SD card root or the app's internal
   * files directory.
   */
  private static final String REGION_FILE_NAME = "region/regions";

  private Context mContext;
  private String mFilePath;

  public RegionFileCache(Context context) {
    mContext = context;
  }

  @Override
  public synchronized boolean save(String data) {
    // The path is recomputed on every save, so the storage root can change between calls.
    initFilePath();
    File file = new File(mFilePath);
    if (!file.exists()) {
      try {
        // mkdirs() returns false when the directory already exists, and then createNewFile() is
        // tried, with a false result aborting the save; when the directories are freshly made, the
        // FileOutputStream below creates the file itself.
        if (!file.getParentFile().mkdirs()) {
          if (!file.createNewFile()) {
            return false;
          }
        }
      } catch (IOException e) {
        LogUtils.e(TAG, e.getMessage());
        return false;
      }
    }

    // An empty payload is replaced by the asset JSON, so an empty download writes the bundled
    // content instead.
    if (TextUtils.isEmpty(data)) {
      data = getFromAssets(mContext);
    }

    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
      IOUtils.copy(IOUtils.toInputStream(data, "utf-8"), out);
      // The save time is recorded only after the copy finishes without an IOException.
      SharedPreferencesManager.setRegionsSaveTime(mContext);
    } catch (IOException e) {
      LogUtils.e(TAG, e.getMessage());
      return false;
    } finally {
      IOUtils.closeQuietly(out);
    }
    return true;
  }

  public static String getFromAssets(Context context) {
    String data = "";
    InputStream inputStream = null;
    try {
      inputStream = context.getResources().getAssets().open("shop/regions.json");
      data = IOUtils.toString(inputStream, "utf-8");
    } catch (Exception e) {
      LogUtils.e("getFromAssets", e.getMessage());
    } finally {
      IOUtils.closeQuietly(inputStream);
    }

    return data;
  }

  @Override
  public synchronized List<Region> get() {
    String content = readFile();
    if (TextUtils.isEmpty(content)) {
      content = getFromAssets(mContext);
    }

    Result<List<Region>> result = null;
    try {
      result = GsonUtils.getResult(content, new TypeToken<Result<List<Region>>>() {});
    } catch (JsonParseException e) {
      LogUtils.e(TAG, e.getMessage());
    }
    // Covers both a JSON error caught above and a parse that yields null; the asset JSON is then
    // parsed as a second attempt.
    if (result == null) {
      result = GsonUtils.getResult(getFromAssets(mContext),
          new TypeToken<Result<List<Region>>>() {});
    }
    return result.getResult();
  }

  private String readFile() {
    initFilePath();

    InputStream in = null;
    String result = "";
    try {
      in = new FileInputStream(mFilePath);
      result = IOUtils.toString(in, "UTF-8");
    } catch (FileNotFoundException e) {
      LogUtils.e(TAG, mFilePath + "文件不存在" + e.getMessage());
    } catch (Exception e) {
      LogUtils.e(TAG, e.getMessage());
    } finally {
      IOUtils.closeQuietly(in);
    }
    return result;
  }

  private void initFilePath() {
    String path;
    // The external root is chosen only when FileUtils.isSdCardOK() is true at the moment of the
    // call.
    if (FileUtils.isSdCardOK()) {
      path = FileUtils.getSDPath() + File.separator + REGION_FILE_NAME;
    } else {
      path = mContext.getFilesDir() + File.separator + REGION_FILE_NAME;
    }

    mFilePath = path;
  }
}

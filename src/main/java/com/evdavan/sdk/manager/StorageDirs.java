/*
 * Builds and creates "laohulib" directories on external storage when it is mounted, otherwise
 * under a private app directory, and tests whether a file has content.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageDirs
{
  private static final String TAG = StorageDirs.class.getSimpleName();

  /**
   * A null path throws; missing parents are created first, and the mkdir results are not checked.
   */
  public static void createDir(String dirPath)
  {
    if (dirPath == null) {
      throw new IllegalArgumentException("createNewDir dirPath is Null");
    }
    File create_dir = new File(dirPath);
    if (!create_dir.exists()) {
      File pare = create_dir.getParentFile();
      if (pare != null)
      {
        if (!pare.exists()) {
          pare.mkdirs();
        }
      }
      create_dir.mkdir();
    }
  }

  public static String getBackupDir(Context context)
  {
    return getDirPath(context, "backup/");
  }

  /**
   * Each getter creates its directory as a side effect. Example: getImagesDir with storage mounted
   * gives "<external root>/laohulib/images/"; a null name gives ".../laohulib/".
   */
  private static String getDirPath(Context context, String dir_name)
  {
    String dir = null;
    
    if ("mounted".equals(Environment.getExternalStorageState()))
      dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/laohulib/" + (TextUtils.isEmpty(dir_name) ? "" : dir_name);
    else {
      // Mode 0 is Context.MODE_PRIVATE; getDir creates the app-private directory if needed.
      dir = context.getDir(context.getPackageName(), 0).getAbsolutePath() + "/laohulib/" + (TextUtils.isEmpty(dir_name) ? "" : dir_name);
    }
    createDir(dir);

    return dir;
  }

  public static String getImagesDir(Context context)
  {
    return getDirPath(context, "images/");
  }

  public static String getEvdavanDir(Context context)
  {
    return getDirPath(context, null);
  }

  public static String getTempImageDir(Context context) {
    return getDirPath(context, "images/tempMessageImage/");
  }

  public static boolean isFileNonEmpty(String filePath)
  {
    boolean nonEmpty = false;

    if (!TextUtils.isEmpty(filePath))
    {
      File file = new File(filePath);

      // File.length returns 0 for a missing file, so a missing path counts as empty.
      if (file.length() != 0L) {
        nonEmpty = true;
      }
    }
    return nonEmpty;
  }

  public static String getImageDir(Context context) {
    return getImagesDir(context);
  }
}

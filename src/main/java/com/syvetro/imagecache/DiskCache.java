/*
 * Stores bitmaps and raw downloads as files in one directory on external storage, using each
 * file's last-modified time as its expiry clock. Reads need the storage mounted or read-only, and
 * writes need it mounted. Failures give null or false rather than exceptions. A fresh read moves
 * the timestamp forward, a timestamp of NO_EXPIRY marks a file that never expires, and an empty
 * file records a url that was not found.
 */
package com.syvetro.imagecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.syvetro.util.CacheKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiskCache {
    /**
     * Static, so it is set by the single instance and shared by every later call.
     */
    private static File cacheDir;
    private static final int ONE_DAY_MS = 86400000;
    private static DiskCache instance;
    public static final long NO_EXPIRY = Long.MAX_VALUE;
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Only the first call's arguments count; later calls get that instance whatever path they
     * pass.
     */
    public static synchronized DiskCache getInstance(String path,
            String packageName) {
        if (instance == null) {
            instance = new DiskCache(path, packageName);
        }
        return instance;
    }

    private DiskCache(String path, String packageName) {
        // A null or empty path falls back to the app's cache/image folder on external storage.
        if ((path == null) || (path.equals(""))) {
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "/Android/data/" + packageName + "/" + "cache" + "/image");
        } else {
            cacheDir = new File(path);
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }

    private boolean isMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    private boolean isReadable() {
        return (isMounted())
                || (Environment.getExternalStorageState().equals("mounted_ro"));
    }

    public void purgeOlderThan(long time) {
        // Only plain files directly in the directory are checked, and each is deleted when isFresh
        // says it is older than time milliseconds.
        if ((!isMounted()) || (cacheDir == null)) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files != null)
            for (File file : files) {
                if (!file.isFile())
                    continue;
                if (isFresh(time, file))
                    continue;
                deleteQuietly(file);
            }
    }

    // Purges files older than a week, at most once a day.
    public void purgeIfDue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("localStorage",
                Context.MODE_PRIVATE);
        long lastPurgeMS = prefs.getLong("lastPurge", -1L);
        long now = System.currentTimeMillis();
        // Because of Math.abs, a clock moved back by more than a day also triggers a purge. The
        // time is saved before purging, so the next purge waits another day either way.
        if (Math.abs(now - lastPurgeMS) > ONE_DAY_MS) {
            prefs.edit().putLong("lastPurge", System.currentTimeMillis())
                    .commit();
            purgeOlderThan(604800000L);
        }
    }

    private static void deleteQuietly(File file) {
        try {
            file.delete();
        } catch (Exception e) {
        }
    }

    private File fileFor(String key) {
        File file = null;
        if (cacheDir != null) {
            // fileFor and pathFor both build the name with CacheKeys.keyFor(key), so they point at
            // the same file.
            String path = CacheKeys.keyFor(key);
            file = new File(cacheDir, path);
        }
        return file;
    }

    public String pathFor(String key) {
        if (cacheDir != null) {
            String uri = CacheKeys.keyFor(key);
            String path = cacheDir.getAbsolutePath() + File.separator + uri;
            return path;
        }
        return null;
    }

    public CacheResult read(Context ctx, String key, long maxAgeMS) {
        if (isReadable()) {
            File file = fileFor(key);
            if ((file != null) && (file.exists()) && (file.canRead())) {
                // A stale file falls through to deletion below and the method returns null, as it
                // also does when storage is unreadable or the file is missing.
                if (isFresh(maxAgeMS, file)) {
                    // Sliding expiry: each hit restarts the file's age from now, except for files
                    // already stamped NO_EXPIRY, and reading with a NO_EXPIRY limit pins the file.
                    if (file.lastModified() != NO_EXPIRY) {
                        file.setLastModified(maxAgeMS == NO_EXPIRY ? NO_EXPIRY
                                : System.currentTimeMillis());
                    }
                    // an empty file marks a url that was not found
                    if (file.length() == 0L)
                        return CacheResult.notFound();
                    Bitmap bitmap = ImageDecoder.decodeFile(
                            file.getAbsolutePath(), this.thumbWidth,
                            this.thumbHeight);
                    // If decoding fails the bitmap is null, and isCacheable later rejects it.
                    return new CacheResult(bitmap, key,
                            maxAgeMS == NO_EXPIRY);
                }
                deleteQuietly(file);
            }
        }
        return null;
    }

    private boolean isFresh(long maxAgeMS, File file) {
        long lastModified = file.lastModified();
        long age = System.currentTimeMillis() - lastModified;
        // A maxAgeMS of -1 disables the age check. If the file system reports a NO_EXPIRY stamp
        // back, the age is negative and passes any non-negative maxAgeMS.
        return (maxAgeMS == -1L) || (age <= maxAgeMS);
    }

    protected boolean touch(Context ctx, String key, boolean useExpiryTime) {
        if (isMounted()) {
            File file = fileFor(key);
            try {
                if (file.exists()) {
                    // Returns false when storage is not mounted, the file is missing, or setting
                    // the time throws.
                    file.setLastModified(useExpiryTime ? NO_EXPIRY
                            : System.currentTimeMillis());
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean put(Context ctx, String key, Bitmap bitmap, boolean forever) {
        CacheResult result = new CacheResult(bitmap, key, forever);
        return write(ctx, key, result);
    }

    public boolean write(Context ctx, String key, CacheResult result) {
        if (isMounted()) {
            File file = fileFor(key);
            try {
                // A not-found result is stored as an empty file, which read turns back into
                // notFound.
                if (result.isNotFound()) {
                    file.createNewFile();
                } else {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        Bitmap bitmap = result.getBitmap();
                        // Any exception while opening, compressing or closing is caught below and
                        // reported as false.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    } finally {
                        fos.close();
                    }
                    if (result.isStay()) {
                        file.setLastModified(NO_EXPIRY);
                    }
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Copies the stream in 1 KB chunks and leaves inStream open for the caller. On any failure it
     * deletes the partial file and returns null.
     */
    public File writeStream(Context ctx, String key, InputStream inStream) {
        if (isMounted()) {
            File file = fileFor(key);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                return file;
            } catch (Exception e) {
                deleteQuietly(file);
                return null;
            } finally {
                if (outStream != null)
                    try {
                        outStream.close();
                    } catch (IOException e) {
                    }
            }
        }
        return null;
    }
}

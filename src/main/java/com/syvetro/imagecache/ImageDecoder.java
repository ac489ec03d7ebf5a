/*
 * Decodes bitmaps from resources, streams, files and file descriptors, scaled down toward a
 * requested size. It can also download an image over HTTP to a file before decoding it. Each
 * decode runs twice: a bounds-only pass fills outWidth and outHeight, calculateInSampleSize turns
 * them into an integer sample factor, and the real pass uses it. downloadAndDecode chains the
 * download and the descriptor decode, and records failing urls in a static set for the life of the
 * process.
 */
package com.syvetro.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.syvetro.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

public class ImageDecoder
{
  private static final String TAG = "ImageFetcher";
  private static final int BUFFER_SIZE = 8192;
  // urls whose download failed once are not tried again
  private static final HashSet<String> failedUrls = new HashSet();

  public static Bitmap decodeResource(Resources res, int resId, int width, int height)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    options.inSampleSize = calculateInSampleSize(options, width, height);

    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(res, resId, options);
  }

  public static Bitmap decodeStream(InputStream in, int reqWidth, int reqHeight) {
    if (in != null) {
      byte[] data;
      try {
        // The whole stream is buffered in memory because both decode passes must read the same
        // bytes and a stream can be consumed only once.
        data = IOUtils.toByteArray(in);
      } catch (IOException e) {
        Log.e(TAG, "decodeStream - " + e);
        return null;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);

      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    return null;
  }

  public static Bitmap decodeFile(String file, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file, options);
    // BitmapFactory sets outWidth to -1 when the bounds pass cannot decode, so a missing or
    // unreadable file returns null before the second pass.
    if (options.outWidth == -1) {
      return null;
    }
    options.inSampleSize = calculateInSampleSize(options, width, height);

    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(file, options);
  }

  public static Bitmap decodeFileDescriptor(FileDescriptor fileDescriptor, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

    options.inSampleSize = calculateInSampleSize(options, width, height);

    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
  }

  public static Bitmap downloadAndDecode(String url, String finalPath, int width, int height)
  {
    Bitmap bitmap = null;
    if (!failedUrls.contains(url)) {
      FileInputStream fis = null;
      FileDescriptor fd = null;
      try
      {
        // Only a failed download adds the url to failedUrls; an IOException or
        // IllegalStateException while opening the file is just logged.
        if (!downloadBitmap(url, finalPath)) {
          Log.e(TAG, "Bitmap download failed, url:" + url);
          failedUrls.add(url);
        } else {
          fis = new FileInputStream(new File(finalPath));
          fd = fis.getFD();
         }
      }
      catch (IOException e) {
        Log.e(TAG, "processBitmap - " + e);
      } catch (IllegalStateException e) {
        Log.e(TAG, "processBitmap - " + e);
      }
      finally {
        // The stream is closed here only when no descriptor was obtained. Otherwise it stays open
        // so the descriptor remains valid for decoding below, and it is closed afterwards.
        if ((fd == null) && (fis != null)) {
          try {
            fis.close();
          }
          catch (IOException e)
          {
          }
        }
      }

      if (fd != null) {
        Log.d(TAG, "about to decode sample bitmap from file, url:" + url);
        bitmap = decodeFileDescriptor(fd, width, height);
      }
      if (fis != null)
        try {
          fis.close();
        } catch (IOException e) {
        }
    }
    return bitmap;
  }

  public static boolean downloadBitmap(String urlString, String outFilePath)
  {
    HttpURLConnection urlConnection = null;
    BufferedOutputStream out = null;
    BufferedInputStream in = null;
    try {
      applyHttpWorkaround();
      URL url = new URL(urlString);
      urlConnection = (HttpURLConnection)url.openConnection();
      urlConnection.setUseCaches(false);
      in = new BufferedInputStream(urlConnection.getInputStream(), BUFFER_SIZE);
      out = new BufferedOutputStream(new FileOutputStream(new File(outFilePath)), BUFFER_SIZE);

      int b;
      // Bytes are copied one at a time, but both streams buffer 8192 bytes, so the underlying
      // reads and writes happen in blocks.
      while ((b = in.read()) != -1) {
        out.write(b);
      }
      out.close();
      return true;
    } catch (IOException e) {
      Log.e(TAG, "Error in downloadBitmap - " + e);
      // The partial file is deleted only if the output stream was opened; the method then returns
      // false.
      if (out != null) {
        new File(outFilePath).delete();
      }
    }
    finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      try {
        if (out != null) {
          out.close();
        }
        if (in != null)
          in.close();
      }
      catch (IOException e) {
      }
    }
    return false;
  }

  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;

    // The image is scaled by the smaller side's ratio, rounded. A 920 by 1200 image with a 230 by
    // 300 request gives round(920 / 230) = 4, and a 1200 by 600 image gives round(600 / 300) = 2.
    // An image within both limits keeps a factor of 1.
    if ((height > reqHeight) || (width > reqWidth))
    {
      if (width > height)
        inSampleSize = Math.round((float) height / reqHeight);
      else {
        inSampleSize = Math.round((float) width / reqWidth);
      }
    }
    return inSampleSize;
  }

  public static void applyHttpWorkaround()
  {
    // Below API level 8 this turns off HTTP keep-alive for the whole process through a system
    // property; newer versions are left unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
      System.setProperty("http.keepAlive", "false");
  }
}

/*
 * Static helpers for Android bitmaps: a decode sample size from image bounds, the EXIF rotation of
 * a file, rotation, rounded-corner clipping, size-reduced file decoding and JPEG saving.
 * decodeSampledBitmap reads the bounds first, passes them through computeSampleSize, then decodes.
 * getExifRotation and rotateBitmap can be chained to upright a photo.
 */
package com.brimemex.framework.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 *
 */
public final class BitmapUtils {

    /**
     * Rounds the raw factor up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8. A raw 5 goes 1, 2, 4, 8 and gives 8; a raw 10 gives (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * A limit of -1 means unset. lowerBound is the smallest factor that brings the pixel count
     * near maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
     * minSideLength, or 128 when unset. For 4000x3000 with 600 and 480000: lower = ceil(sqrt(25))
     * = 5, upper = min(6, 5) = 5.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits unset no downsampling is done. With only the pixel limit set the lower
        // bound wins; otherwise the side limit does.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Gives 90, 180 or 270 for the matching EXIF rotate tags, and 0 for any other orientation, a
     * missing tag or an unreadable file.
     */
    public static int getExifRotation(String imgPath) {

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int rotationInDegrees = 0;
        //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationInDegrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationInDegrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationInDegrees = 270;
        }

        return rotationInDegrees;
    }

    /**
     * 旋转方法
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // The input bitmap is recycled unless it is the one returned, so callers must use only the result.
        if (resizedBitmap != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Fills an opaque rounded rectangle with a 4 dp radius on a transparent ARGB_8888 bitmap of
     * the source size. It then draws the source with SRC_IN, so only pixels inside that shape keep
     * their color. The paint color matters only for its alpha.
     */
    public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
        Bitmap roundCornerBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(roundCornerBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float round = DensityUtils.dp2px(context, 4);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, round, round, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerBitmap;
    }

    public static Bitmap decodeSampledBitmap(File file, int targetWidth, int targetHeight) {
        if (file == null || !file.exists()) {
            return null;
        }

        BitmapFactory.Options opts = null;
        // Without positive targets opts stays null and the file decodes at full size. The bounds
        // pass only fills outWidth and outHeight. The smaller target side becomes the side limit
        // and the target area the pixel limit.
        if (targetWidth > 0 && targetHeight > 0) {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            opts.inSampleSize = computeSampleSize(opts, Math.min(
                    targetWidth, targetHeight), targetWidth * targetHeight);
            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
        }

        Bitmap b = null;
        // Null comes back for a missing file or when decoding runs out of memory.
        try {
            b = BitmapFactory.decodeFile(file.getPath(), opts);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return b;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int targetWidth, int targetHeight) {
        return decodeSampledBitmap(new File(filePath), targetWidth, targetHeight);
    }


    /**
     * Writes at JPEG quality 100 over any existing file. A null bitmap is ignored and I/O errors
     * are only printed, so callers get no failure signal.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return;
        }
        File file = new File(filePath);
        BufferedOutputStream outs = null;
        try {
            outs = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
            outs.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

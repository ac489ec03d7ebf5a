package com.evdavan.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class BitmapUtil {

	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return 1;
		}
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
		return decodeSampledFile(path, reqWidth, reqHeight);
	}

	public static Bitmap decodeScaled(File file, int reqWidth, int reqHeight) {
		return file == null ? null : decodeSampledFile(file.getAbsolutePath(), reqWidth, reqHeight);
	}

	/**
	 * Reads the stream once into memory, then decodes it sampled to about the size asked for.
	 */
	public static Bitmap decodeStream(InputStream in, int reqWidth, int reqHeight) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			StreamUtil.copyStream(in, out);
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Logger.debug("BitmapUtil", "decodeStream " + e.getMessage());
			return null;
		}
	}

	/**
	 * Marks the bitmap with the screen density, so it is drawn at its intended size.
	 */
	public static Bitmap adaptToDensity(Context context, Bitmap bitmap) {
		if (bitmap != null && context != null) {
			bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
		}
		return bitmap;
	}

	public static boolean saveToFile(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Logger.debug("BitmapUtil", "saveToFile " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static boolean save(Bitmap bitmap, String path) {
		return saveToFile(bitmap, path);
	}

	public static int readRotationDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}

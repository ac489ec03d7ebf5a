/*
 * Immutable outcome of an image load, pairing a bitmap and its URL with a status; STAY marks
 * entries kept forever, CACHE ordinary ones, while NOT_FOUND and ERROR results carry a null bitmap
 * and empty URL.
 */
package com.syvetro.util.imgdownloader;

import android.graphics.Bitmap;

public class BitmapResult {
	private static final long MAX_BITMAP_SIZE = 800000;

	private enum Status {
		CACHE, STAY, NOT_FOUND, ERROR
	}

	private final Bitmap bitmap;
	private final String url;

	private final Status status;

	static BitmapResult createNotFound() {
		return new BitmapResult(null, "", Status.NOT_FOUND);
	}

	static BitmapResult createError() {
		return new BitmapResult(null, "", Status.ERROR);
	}

	BitmapResult(Bitmap bitmap, String url, boolean stay) {
		this.bitmap = bitmap;
		this.url = url;
		status = stay ? Status.STAY : Status.CACHE;
	}

	BitmapResult(Bitmap bitmap, String url, Status status) {
		this.bitmap = bitmap;
		this.url = url;
		this.status = status;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	public String getUrl() {
		return url;
	}

	boolean isLiveForever() {
		return status == Status.STAY;
	}

	boolean isCachable() {
		if (bitmap == null)
			return false;
		// Size is row bytes times height, e.g. 400-byte rows times 2000 rows gives 800000, which
		// is not below the limit, so that bitmap is not cachable.
		long byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		return status != Status.ERROR && byteCount < MAX_BITMAP_SIZE;
	}

	boolean isNotFound() {
		return status == Status.NOT_FOUND;
	}

}

package com.tortatix.tiger.util.bitmap;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads network pictures into image views through Glide's memory and disk caches, showing the
 * loading image until the picture is there.
 */
public class ImageCacheWorker {
    private int mLoadingImage;

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(mLoadingImage)
                .error(mLoadingImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * As loadImage(url, imageView), decoded at the given size in pixels.
     */
    public void loadImage(String url, ImageView imageView, int width, int height) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .override(width, height)
                .placeholder(mLoadingImage)
                .error(mLoadingImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Stops a load still running for this view (its row is being reused).
     */
    public static void cancelWork(ImageView imageView) {
        if (imageView != null) {
            Glide.clear(imageView);
        }
    }
}

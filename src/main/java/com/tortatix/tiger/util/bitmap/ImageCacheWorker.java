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
    private android.content.Context mContext;

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        mContext = imageView.getContext();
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
        mContext = imageView.getContext();
        Glide.with(imageView.getContext())
                .load(url)
                .override(width > 0 && height > 0 ? width : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, width > 0 && height > 0 ? height : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .placeholder(mLoadingImage)
                .error(mLoadingImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Holds back (true) or lets go on (false) the loads of the views this worker last loaded into,
     * as a list does while it is flung.
     */
    public void setPauseWork(boolean pause) {
        if (mContext == null) {
            return;
        }
        if (pause) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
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

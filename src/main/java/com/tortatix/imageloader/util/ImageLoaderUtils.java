package com.tortatix.imageloader.util;

import android.app.Activity;
import android.widget.ImageView;

import com.tortatix.imageloader.BaseImageLoaderProvider;
import com.tortatix.imageloader.GlideImageLoaderProvider;
import com.tortatix.imageloader.ImageLoader;

import java.util.Map;

/**
 * 图片加载入口（单例），具体加载交给 BaseImageLoaderProvider
 */
public class ImageLoaderUtils {
    private static volatile ImageLoaderUtils sInstance;

    BaseImageLoaderProvider mProvider;

    private ImageLoaderUtils() {
        mProvider = new GlideImageLoaderProvider();
    }

    public static ImageLoaderUtils getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoaderUtils.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoaderUtils();
                }
            }
        }
        return sInstance;
    }

    public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url) {
        mProvider.loadImage(activity, imageLoader, imageView, url);
    }

    /**
     * @param roundRadius 圆角半径（dp），0 为不切圆角
     */
    public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url, int roundRadius) {
        mProvider.loadImage(activity, imageLoader, imageView, url, roundRadius, null, null);
    }

    public void loadImage(Activity activity, ImageLoader imageLoader, ImageView imageView, String url,
                          Map<String, String> headers, BaseImageLoaderProvider.Callback callback) {
        mProvider.loadImage(activity, imageLoader, imageView, url, 0, headers, callback);
    }

    public void clearMemoryCache(Activity activity) {
        mProvider.clearMemoryCache(activity);
    }
}

package com.tortatix.tiger.common.imageloader;

import android.app.Activity;

/**
 * description: 图片加载入口（单例），由 GlideImageLoaderProvider 加载
 */
public class ImageLoaderUtils {
    private static final ImageLoaderUtils INSTANCE = new ImageLoaderUtils();

    private final BaseImageLoaderProvider mProvider = new GlideImageLoaderProvider();

    public static ImageLoaderUtils getInstance() {
        return INSTANCE;
    }

    public void loadImage(Activity activity, ImageLoader loader) {
        mProvider.loadImage(activity, loader);
    }
}

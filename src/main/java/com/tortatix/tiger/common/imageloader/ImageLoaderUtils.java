package com.tortatix.tiger.common.imageloader;

import android.app.Activity;

/**
 * description: 图片加载入口（单例），交给当前的图片加载库 com.tortatix.imageloader
 */
public class ImageLoaderUtils {
    private static final ImageLoaderUtils INSTANCE = new ImageLoaderUtils();

    public static ImageLoaderUtils getInstance() {
        return INSTANCE;
    }

    public void loadImage(Activity activity, ImageLoader loader) {
        com.tortatix.imageloader.ImageLoader options = new com.tortatix.imageloader.ImageLoader.Builder()
                .placeHolder(loader.getPlaceHolder())
                .errorImg(loader.getErrorImg())
                .disableCache(loader.isDisAbleCache())
                .imgRes(loader.getImgRes())
                .build();
        com.tortatix.imageloader.util.ImageLoaderUtils.getInstance().loadImage(activity, options, loader.getImgView(), loader.getUrl());
    }
}

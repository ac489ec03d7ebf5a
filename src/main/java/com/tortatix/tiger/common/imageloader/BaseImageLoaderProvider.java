package com.tortatix.tiger.common.imageloader;

import android.app.Activity;

/**
 * description: 图片加载框架的基类，第三方图片加载框架都应继承此类
 */
public abstract class BaseImageLoaderProvider {
    /**
     * 加载图片
     *
     * @param activity
     * @param loader
     */
    public abstract void loadImage(Activity activity, ImageLoader loader);
}

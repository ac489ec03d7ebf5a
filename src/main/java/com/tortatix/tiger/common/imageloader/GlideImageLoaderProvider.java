/*
 * Puts an image into the loader's ImageView through Glide, choosing how much of the network and
 * cache to use. loadImage acts only for a live activity on the main thread and picks one of three
 * paths: a load that skips both disk and memory cache, loadNormal, or loadCache. An offline
 * device, or strategy 1 on a connection other than WiFi, goes to loadCache; any other connected
 * case goes to loadNormal. Both helpers treat an image resource id of 0 as "load the URL" and any
 * other value as a local drawable.
 */
package com.tortatix.tiger.common.imageloader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * description:Glide图片加载框架 第三方图片加载框架都应继承BaseImageLoaderProvider
 */
public class GlideImageLoaderProvider extends BaseImageLoaderProvider {
    @Override
    public void loadImage(Activity activity, ImageLoader loader) {
        // Any other case returns without touching the view, so a call from a background thread or
        // for a finishing activity is silently dropped.
        if (activity != null && !activity.isFinishing() && Utils.isOnMainThread()) {
            //优先判断是否是可关闭缓存的
            if (loader.isDisAbleCache()) {
                // Built on the activity rather than the application context, so Glide ties this
                // request to the activity's lifecycle; the cache flag takes priority over the
                // network and strategy checks below.
                Glide.with(activity).load(loader.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(loader.getPlaceHolder())
                        .error(loader.getErrorImg())
                        .into(loader.getImgView());
            } else {//判断是否有网
                if (!DeviceUtils.isNetworkConnected(activity)) {//没网，加载缓存
                    loadCache(activity, loader);
                } else {
                    //策略1：仅在WiFi下正常加载，否则加载缓存
                    if (loader.getStrategy() == 1) {
                        if (DeviceUtils.isWifiConnected(activity)) {
                            loadNormal(activity, loader);
                        } else {
                            loadCache(activity, loader);
                        }
                    } else {
                        //有网，正常加载图片
                        loadNormal(activity, loader);
                    }
                }
            }
        }
    }

    private void loadNormal(Activity activity, ImageLoader loader) {
        Context context = activity.getApplicationContext();
        //判断是否是本地的图片
        if (loader.getImgRes() == 0) {
            DrawableTypeRequest<String> glideRequest = Glide.with(context)
                    .load(loader.getUrl());

            // The placeholder becomes the view's background instead of a Glide placeholder, so it
            // stays behind the loaded drawable rather than being replaced by it.
            if (loader.getPlaceHolder() != 0) {//待设置占位图，不用glide来实现了
                loader.getImgView().setBackgroundResource(loader.getPlaceHolder());
            }

            if (loader.getErrorImg() != 0) {
                glideRequest.error(loader.getErrorImg());
            }
            glideRequest.into(loader.getImgView());
        } else {
            // Boxing the id as Integer makes Glide treat it as a resource id, not a URL string.
            Glide.with(context)
                    .load(Integer.valueOf(loader.getImgRes()))
                    .placeholder(loader.getPlaceHolder())
                    .error(loader.getErrorImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(loader.getImgView());
        }
    }

    /**
     * 加载缓存的图片
     *
     * @param activity
     * @param loader
     */
    private void loadCache(Activity activity, ImageLoader loader) {
        Context context = activity.getApplicationContext();
        //判断是否是本地的图片
        if (loader.getImgRes() == 0) {
            Glide.with(context)
                    .using(new StreamModelLoader<String>() {
                        @Override
                        public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
                            // Every fetch throws, so nothing is downloaded; the view gets a cached
                            // copy if Glide has one for this URL, otherwise the error image.
                            return new DataFetcher<InputStream>() {
                                @Override
                                public InputStream loadData(Priority priority) throws Exception {
                                    throw new IOException();
                                }

                                @Override
                                public void cleanup() {

                                }

                                // The id is the URL itself, so the cache lookup key is built from
                                // the same string a normal URL load uses.
                                @Override
                                public String getId() {
                                    return model;
                                }

                                @Override
                                public void cancel() {

                                }
                            };
                        }
                    })
                    .load(loader.getUrl())
                    .placeholder(loader.getPlaceHolder())
                    .error(loader.getErrorImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(loader.getImgView());
        } else {
            Glide.with(context)
                    .load(Integer.valueOf(loader.getImgRes()))
                    .placeholder(loader.getPlaceHolder())
                    .error(loader.getErrorImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(loader.getImgView());
        }
    }
}

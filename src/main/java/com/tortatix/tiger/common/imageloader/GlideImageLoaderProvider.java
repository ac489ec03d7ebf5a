package com.tortatix.tiger.common.imageloader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.d.a.c;
import com.bumptech.glide.d.b.c_2;
import com.bumptech.glide.d.c.b.f;
import com.bumptech.glide.g_2;
import com.bumptech.glide.l;
import com.bumptech.glide.p;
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
        if (activity != null && !activity.isFinishing() && Utils.isOnMainThread()) {
            //优先判断是否是可关闭缓存的
            if (loader.isDisAbleCache()) {
                l.a(activity).a(loader.getUrl())
                        .a(c_2.NONE)
                        .a(true)
                        .d(loader.getPlaceHolder())
                        .j(loader.getErrorImg())
                        .a(loader.getImgView());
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
            g_2<String> glideRequest = l.c(context)
                    .a(loader.getUrl());

            if (loader.getPlaceHolder() != 0) {//待设置占位图，不用glide来实现了
                loader.getImgView().setBackgroundResource(loader.getPlaceHolder());
            }

            if (loader.getErrorImg() != 0) {
                glideRequest.j(loader.getErrorImg());
            }
            glideRequest.a(loader.getImgView());
        } else {
            l.c(context)
                    .a(Integer.valueOf(loader.getImgRes()))
                    .d(loader.getPlaceHolder())
                    .j(loader.getErrorImg())
                    .a(c_2.ALL)
                    .a(loader.getImgView());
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
            l.c(context)
                    .a(new f<String>() {
                        @Override
                        public c<InputStream> getResourceFetcher(final String model, int width, int height) {
                            return new c<InputStream>() {
                                @Override
                                public InputStream loadData(p priority) throws Exception {
                                    throw new IOException();
                                }

                                @Override
                                public void cleanup() {

                                }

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
                    .a(loader.getUrl())
                    .d(loader.getPlaceHolder())
                    .j(loader.getErrorImg())
                    .a(c_2.ALL)
                    .a(loader.getImgView());
        } else {
            l.c(context)
                    .a(Integer.valueOf(loader.getImgRes()))
                    .d(loader.getPlaceHolder())
                    .j(loader.getErrorImg())
                    .a(c_2.ALL)
                    .a(loader.getImgView());
        }
    }
}

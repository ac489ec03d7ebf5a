/*
 * Loads the recommend tab and its news feed through one shared instance. Both methods check
 * connectivity first and return Result(-1, null) without building a template when the network is
 * down; otherwise they hand the request to DownloaderTemplate.
 */
package com.tortatix.tiger.module.home.net;

import android.content.Context;

import com.syvetro.net.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.module.home.bean.recommend.RecommendBean;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsResultBean;
import com.tortatix.tiger.module.shop.util.Result;

import java.util.Map;

public class RecommendDownloader {
    private Context mContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RecommendDownloader INSTANCE = null;
    public static final String HOST_RECOMMEND_NEWS_URL = "http://appserver.example/recommend/news";
    public static final String HOST_RECOMMEND_URL = "http://appserver.example/recommend";

    public RecommendDownloader(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity. A null context throws here.
        mContext = context.getApplicationContext();
    }

    public static RecommendDownloader getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RecommendDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecommendDownloader(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取推荐页签信息
     *
     * @return 推荐信息
     */
    public Result<RecommendBean> getRecommend() {
        // 判断网络
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(-1, null);
        }

        DownloaderTemplate<RecommendBean> downloaderTemplate = new DownloaderTemplate<>(mContext);
        // Passes null as the parameters, unlike getRecommendNews, which forwards the caller's map.
        return downloaderTemplate.getAppShopServerData(null, HOST_RECOMMEND_URL, new TypeToken<Result<RecommendBean>>() {
        });
    }

    /**
     * 获取推荐资讯
     *
     * @param params 请求参数
     * @return 推荐资讯
     */
    public Result<RecommendNewsResultBean> getRecommendNews(Map<String, String> params) {
        // 判断网络
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(-1, null);
        }

        DownloaderTemplate<RecommendNewsResultBean> downloaderTemplate = new DownloaderTemplate<>(mContext);
        // Forwards the caller's map unchanged, so the caller decides every request field.
        return downloaderTemplate.getAppShopServerData(params, HOST_RECOMMEND_NEWS_URL, new TypeToken<Result<RecommendNewsResultBean>>() {
        });
    }
}

/*
 * Builds the request for a game's news list and hands it to DownloaderTemplate, which calls a
 * fixed app-server URL. The Context given at construction is reused by every template, and each
 * call builds its own template and parameter map.
 */
package com.tortatix.tiger.module.find.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.find.bean.AppNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发现模块相关下载类
 */
public class FindsDownloader {
    private static final String GET_APP_NEWS_URL = "http://appserver.example/cms_api/get_app_news_list";
    private Context mContext;

    public FindsDownloader(Context context) {
        mContext = context;
    }

    /**
     * 获取游戏的APP新闻列表
     * 
     * @param appId 要获取的游戏的游戏标识
     * @param offset 检索起始位置
     * @param limit 要获取的条数
     * @return Result<ArrayList<AppNews>>
     */
    public Result<ArrayList<AppNews>> getGameAppNewsList(String appId, int offset, int limit) {
        DownloaderTemplate<ArrayList<AppNews>> downloader = new DownloaderTemplate<ArrayList<AppNews>>(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        // Parameters travel as strings, so the ints are concatenated. An offset of 20 and a limit
        // of 10 become "20" and "10" under the keys down_offset and limit.
        params.put("down_offset", "" + offset);
        params.put("limit", "" + limit);
        // The anonymous TypeToken subclass keeps the full generic type Result<ArrayList<AppNews>>
        // at runtime, which erasure would otherwise lose, so the reply parses into typed news
        // items.
        return downloader.getAppServerData(params, GET_APP_NEWS_URL, new ArrayList<AppNews>(),
                new TypeToken<Result<ArrayList<AppNews>>>() {
                });
    }
}

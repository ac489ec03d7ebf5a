/*
 * Fetches home-screen data in two ways: raw page text through a plain GET, and two typed results
 * through DownloaderTemplate's getAppServerData rather than the getAppShopServerData call the
 * other downloaders use. Its results use the common.net.bean Result type, not the shop one.
 */
package com.tortatix.tiger.module.home.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syvetro.net.HttpConnection;
import com.syvetro.net.HttpRequest;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.home.bean.GameDetailBean;
import com.tortatix.tiger.module.home.bean.GameListWrapper;

import java.util.HashMap;
import java.util.Map;

public class HomeDownloader {
    private Context mContext;

    public HomeDownloader(Context context) {
        mContext = context;
    }

    /**
     * Bypasses DownloaderTemplate. It builds a GET request for the given URL and returns the body
     * text exactly as HttpConnection.getContent yields it, with no parameters added.
     */
    public String getHtml(String url) {
        HttpConnection httpConnection = new HttpConnection();
        HttpRequest request = HttpRequest.getRequest(mContext, url, HttpRequest.METHOD_GET);
        return httpConnection.getContent(request);
    }

    /**
     * 游戏详情（百科、资讯、论坛、福利等板块）
     */
    public Result<GameDetailBean> getGameDetail(String appId) {
        DownloaderTemplate<GameDetailBean> downloaderTemplate = new DownloaderTemplate<>(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        return downloaderTemplate.getAppServerData(params, GET_GAME_DETAIL, new TypeToken<Result<GameDetailBean>>() {
        });
    }

    /**
     * 游戏列表（玩过的游戏、推荐的游戏）
     */
    public Result<GameListWrapper> getGameAppList() {
        DownloaderTemplate<GameListWrapper> downloaderTemplate = new DownloaderTemplate<>(mContext);
        // The list request takes no arguments, so it passes a new empty map rather than null.
        return downloaderTemplate.getAppServerData(new HashMap<String, String>(), GET_GAME_APP_LIST, new TypeToken<Result<GameListWrapper>>() {
        });
    }

    private static final String GET_GAME_DETAIL = "http://appserver.example/cms_api/get_app_detail";
    private static final String GET_GAME_APP_LIST = "http://appserver.example/cms_api/get_app_list";
}

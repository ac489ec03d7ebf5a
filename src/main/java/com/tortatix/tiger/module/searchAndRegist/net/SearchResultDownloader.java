/*
 * Runs a keyword search against the app server and returns the matching games parsed into a
 * Result. Each call builds its own DownloaderTemplate, which decodes the response through the
 * TypeToken.
 */
package com.tortatix.tiger.module.searchAndRegist.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.find.bean.GameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultDownloader {
    private static final String GET_SEARCH_REULT_URL = "http://appserver.example/cms_api/search";
    private Context mContext;

    public SearchResultDownloader(Context context) {
        mContext = context;
    }

    /**
     * The key and offset are sent exactly as given, with no shift applied to the offset, and count
     * is turned into text, so 20 becomes "20".
     */
    public Result<ArrayList<GameInfo>>  getResult(String key, String offset, int count) {
        DownloaderTemplate<ArrayList<GameInfo>> downloader = new DownloaderTemplate<ArrayList<GameInfo>>(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("down_offset", offset);
        params.put("limit", count + "");
        return downloader.getAppServerData(
                params,
                GET_SEARCH_REULT_URL,
                new TypeToken<Result<ArrayList<GameInfo>>>() {
                });
    }

}

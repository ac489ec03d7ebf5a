/*
 * Fetches one page of Information items from the app server. The method builds query parameters
 * and hands them, the URL and a Gson TypeToken to DownloaderTemplate. DownloaderTemplate returns
 * the response wrapped in a Result.
 */
package com.tortatix.tiger.module.information.adapter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.information.bean.Information;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯列表下载器
 */
public class InformationDownloader {

    private Context mContext;

    public InformationDownloader(Context context){
        this.mContext = context;
    }

    private static final String GET_INFORMATION_LIST_URL =
            "http://appserver.example/cms_api/get_content_list";

    public Result<ArrayList<Information>> getInformations(
            String gameId, String downOffset, int limit){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", gameId);
        // A null offset is simply omitted from the request, for example when asking for the first
        // page.
        if(downOffset != null){
            params.put("down_offset", downOffset);
        }
        params.put("limit", String.valueOf(limit));


        DownloaderTemplate<ArrayList<Information>> downloader
                = new DownloaderTemplate<ArrayList<Information>>(mContext);

        // The anonymous subclass keeps the full generic type Result<ArrayList<Information>> at
        // runtime, which plain class literals lose to erasure.
        TypeToken<Result<ArrayList<Information>>> type
                = new TypeToken<Result<ArrayList<Information>>>() {};

        return downloader.getAppServerData(params, GET_INFORMATION_LIST_URL, type);
    }

}

/*
 * Fetches subscription categories and the games under them from the app server, returning each
 * response parsed into a Result by DownloaderTemplate. getAllRegistTypes asks for the category
 * list and sends no parameters. Both getRegistTypeGames overloads turn one or more RegistType
 * entries into a sub_id string and pass it to getFindsGames, which adds the paging parameters and
 * calls the detail endpoint. Each call builds a fresh DownloaderTemplate from the stored Context.
 */
package com.tortatix.tiger.module.searchAndRegist.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistDownloader {
    private static final String GET_REGISTTYPE_LIST_URL = "http://appserver.example/cms_api/get_subscription_list";
    private static final String GET_SUBSCRIPTION_DETAIL_URL = "http://appserver.example/cms_api/get_subscription_detail";
    private Context mContext;

    public RegistDownloader(Context context) {
        mContext = context;
    }

    public Result<ArrayList<RegistType>> getAllRegistTypes() {
        DownloaderTemplate<ArrayList<RegistType>> downloader = new DownloaderTemplate<ArrayList<RegistType>>(mContext);
        return downloader.getAppServerData(
                null,
                GET_REGISTTYPE_LIST_URL,
                new TypeToken<Result<ArrayList<RegistType>>>() {
                });
    }

    /**
     * The offset is passed on unchanged here, unlike the single-type overload below.
     */
    public Result<ArrayList<GameInfo>> getRegistTypeGames(List<RegistType> registTypes, String offset, int count) {
        String subIdsStr = getFormatSubIdsString(registTypes);
        return getFindsGames(subIdsStr, offset, count);
    }

    public Result<ArrayList<GameInfo>> getRegistTypeGames(RegistType registType, String offset, int count) {
        // The offset is shifted down by one before it is sent, so "5" becomes "4"; a null offset
        // stays null. A non-numeric offset makes Integer.parseInt throw NumberFormatException.
        String realOffset = offset != null ? (Integer.parseInt(offset) - 1) + "" : null;
        return getFindsGames(getFormatSubIdsString(registType), realOffset, count);
    }

    private String getFormatSubIdsString(RegistType registType) {
        // A null type gives an empty sub_id instead of failing.
        return registType != null ? registType.subId : "";
    }

    private String getFormatSubIdsString(List<RegistType> registTypes) {
        String result = "";
        if (registTypes != null) {
            StringBuilder subIdsStr = new StringBuilder();
            for (RegistType type : registTypes) {
                subIdsStr.append(type.subId).append(",");
            }
            // This drops the trailing comma: ids "a" and "b" build "a,b," and come out as "a,b".
            // For an empty list the builder is empty, so Math.max keeps the end index at 0 and the
            // result is "". A null subId is appended as the text "null".
            result = subIdsStr.substring(0, Math.max(subIdsStr.length() - 1, 0));
        }

        return result;
    }

    /**
     * 需要订阅的ID列表，用","分隔，从get_subscription_list获取
     */
    private Result<ArrayList<GameInfo>> getFindsGames(String subIds, String offset, int count) {
        DownloaderTemplate<ArrayList<GameInfo>> downloader = new DownloaderTemplate<ArrayList<GameInfo>>(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sub_id", subIds);
        params.put("down_offset", offset);
        // The limit is sent as the decimal text of count, so 20 becomes "20".
        params.put("limit", count + "");
        return downloader.getAppServerData(
                params,
                GET_SUBSCRIPTION_DETAIL_URL,
                new TypeToken<Result<ArrayList<GameInfo>>>() {
                });
    }

}

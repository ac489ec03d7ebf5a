/*
 * Sends the two sign-in reward requests: fetching a game's sign-in info and claiming a big award.
 * Each method builds a string parameter map and sends it through
 * DownloaderTemplate.getAppServerData with a TypeToken for the common Result envelope.
 * ShowBigPrizePopWindow calls postReceivedAward from inside a background task.
 */
package com.tortatix.tiger.module.person.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.bean.EmptyPostAwardBean;
import com.tortatix.tiger.module.person.bean.MyAwardInfo;
import com.tortatix.tiger.module.person.bean.MySignInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到信息的网络请求相关代码
 */
public class SignInfoDownloader {

	// 获取签到与领大奖的相关网络请求
	private static final String GET_SIGN_INFO_LIST_URL = "http://api.example/user_api/sign_info";
	// 提交领取签到大奖
	private static final String POST_RECEIVED_AWARD_TASK = "http://api.example/user_api/collect_award";


	private Context mContext;

	public SignInfoDownloader(Context context) {
		mContext = context;
	}

	/**
     * 获取签到信息
     */
    public Result<MySignInfo> getSignInfoList(String gameId) {
        Map<String, String> params = new HashMap<String, String>();
        // gameId goes into the map unchanged; HashMap accepts a null value.
        params.put("game_id", gameId);
        return (new DownloaderTemplate<MySignInfo>(mContext)).getAppServerData(params, GET_SIGN_INFO_LIST_URL,
                new TypeToken<Result<MySignInfo>>() {
                }
        );
    }

    /**
     * 提交领取大奖的的结果
     */
    public Result<EmptyPostAwardBean> postReceivedAward(MyAwardInfo info) {
        Map<String, String> params = new HashMap<String, String>();
        // info must be non-null. days is turned into a string by concatenation, so 7 is sent as
        // "7".
        params.put("award_id",info.awardId);
        params.put("days",info.days+"");
        return (new DownloaderTemplate<EmptyPostAwardBean>(mContext)).getAppServerData(params, POST_RECEIVED_AWARD_TASK,
                new TypeToken<Result<EmptyPostAwardBean>>() {
                }
        );
    }
}

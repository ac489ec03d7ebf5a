/*
 * Fetches and posts welfare data, with each public method turning its arguments into a string
 * parameter map and returning a Result. Three of the methods pass the map, the URL, a default data
 * value and a TypeToken to a new DownloaderTemplate, which targets either the app server or the
 * forum server. getLotteryAward instead makes the request and parses the reply itself through the
 * shared AppServerDownloader, so it is the only method that reads mDownloader.
 */
package com.tortatix.tiger.module.welfare.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkHelper;
import com.syvetro.util.StringHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.welfare.bean.Award;
import com.tortatix.tiger.module.welfare.bean.Welfare;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WelfareDownloader {

	private static final String BATCH_REMOVE_WELFARE = "http://appserver.portal.example/user_api/batch_delete_my_welfares";

	private static final String GET_LOTTERY_AWARD_URL = "http://appserver.portal.example/user_api/get_lottery";

	private static final String GET_GOODS_LIST_URL = "http://appserver.portal.example/cms_api/get_welfare_list";

    private static final String GET_TIGERTICKET_EXCHANGE_CDKEY_WELFAREDETAIL = "http://bbs.portal.example/api/portalapp/index.php?module=viewwelfare";

	private Context mContext;

	/**
	 * Created once per instance and used only by getLotteryAward.
	 */
	private AppServerDownloader mDownloader;

	public WelfareDownloader(Context context) {
		mContext = context;
		mDownloader = new AppServerDownloader(mContext);
	}

	/**
	 * limit is sent as its decimal text and downOffset as given; the empty list is the default
	 * data value handed to the template along with the parsed type.
	 */
	public Result<ArrayList<Welfare>> getGoodsList(String appId, String downOffset, int limit) {
		DownloaderTemplate<ArrayList<Welfare>> downloader = new DownloaderTemplate<ArrayList<Welfare>>(mContext);
		ArrayList<Welfare> data = new ArrayList<Welfare>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("down_offset", downOffset);
		params.put("limit", String.valueOf(limit));
		return downloader.getAppServerData(params, GET_GOODS_LIST_URL, data, new TypeToken<Result<ArrayList<Welfare>>>() {});
	}

	public Result<Award> getLotteryAward(String welfareId) {

		Result<Award> result;
		// -1: no network available
		if (NetworkHelper.getInstance(mContext).getNetworkType() == NetworkHelper.NO_NETWORK) {
			result = new Result<Award>(Result.ERROR_NET, null);
		} else {
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("welfare_id", welfareId);

			String content = mDownloader.getJsonContentGZip(GET_LOTTERY_AWARD_URL, params, HttpRequest.METHOD_POST);
			// This fresh Award is what the caller gets when the body is empty or fails to parse,
			// so in those cases they see an empty Award rather than server data.
			result = new Result<Award>(new Award());
			if (StringHelper.isEmpty(content)) {
				result.setErrorCode(Result.ERROR_NO_RESULT);
			} else {
				try {
					// Only fields marked with @Expose are read from the JSON; other fields keep
					// their default values.
					Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
					// If fromJson throws, this assignment never happens, so the catch below sets
					// the error code on the earlier Award result instead.
					result = json.fromJson(content, new TypeToken<Result<Award>>() {}.getType());
				} catch (Exception e) {
					result.setErrorCode(Result.ERROR_NO_RESULT);
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    /**
     * Unlike the other calls, this one goes through getBbsServerData, and its endpoint URL already
     * carries a module query parameter; a new WelfareDetail is the default data.
     */
    public Result<WelfareDetail> getTigerTicketExchangeCDKeyWelfareDetail (String welfareId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("welfare_id", welfareId);
        DownloaderTemplate<WelfareDetail> downloader = new DownloaderTemplate<WelfareDetail>(mContext);
        return downloader.getBbsServerData(params, GET_TIGERTICKET_EXCHANGE_CDKEY_WELFAREDETAIL, new WelfareDetail(), new TypeToken<Result<WelfareDetail>>() {});

    }

	/**
	 * ids is sent as a single string under "ids"; 0 is the default Integer passed to the template.
	 */
	public Result<Integer> batchRemoveWelfare(String ids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", ids);
		DownloaderTemplate<Integer> downloader = new DownloaderTemplate<Integer>(mContext);
		return downloader.getAppServerData(params, BATCH_REMOVE_WELFARE, 0, new TypeToken<Result<Integer>>() {});
	}
}

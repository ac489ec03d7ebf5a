package com.tortatix.tiger.module.welfare.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.welfare.bean.ExchangeResult;
import com.tortatix.tiger.module.welfare.bean.Lottery;
import com.tortatix.tiger.module.welfare.bean.TaoHaoResultBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The welfare calls that {@link com.tortatix.tiger.module.welfare.net.WelfareDownloader} has not:
 * whether the user may draw, exchanging a welfare for its key, and looking for a spare key (taohao).
 * Each call blocks on network I/O.
 */
public class WelfareApi {

    private static final String DRAW_LOTTERY_URL = "http://appserver.portal.example/user_api/check_lottery";

    private static final String EXCHANGE_WELFARE_URL = "http://bbs.portal.example/api/portalapp/index.php?module=exchangewelfare";

    private static final String TAOHAO_URL = "http://bbs.portal.example/api/portalapp/index.php?module=taohao";

    private Context mContext;

    public WelfareApi(Context context) {
        mContext = context;
    }

    /**
     * Whether the logged-in user may draw for this goods, and how many draws are left.
     */
    public Result<Lottery> drawLottery(String welfareId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("welfare_id", welfareId);
        DownloaderTemplate<Lottery> downloader = new DownloaderTemplate<Lottery>(mContext);
        return downloader.getAppServerData(params, DRAW_LOTTERY_URL, new TypeToken<Result<Lottery>>() {});
    }

    /**
     * Exchanges the welfare for the logged-in user; a game welfare also sends the game account the
     * user typed (null otherwise).
     */
    public Result<ExchangeResult> exchangeWelfare(String welfareId, String userId, String roleName, String server, String psw) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("welfare_id", welfareId);
        if (userId != null) {
            params.put("game_user_id", userId);
            params.put("role_name", roleName);
            params.put("server", server);
            params.put("password", psw);
        }
        DownloaderTemplate<ExchangeResult> downloader = new DownloaderTemplate<ExchangeResult>(mContext);
        return downloader.getBbsServerData(params, EXCHANGE_WELFARE_URL, new TypeToken<Result<ExchangeResult>>() {});
    }

    /**
     * Looks for a key of the welfare that another user took and did not use.
     */
    public Result<TaoHaoResultBean> taoHao(String welfareId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("welfare_id", welfareId);
        DownloaderTemplate<TaoHaoResultBean> downloader = new DownloaderTemplate<TaoHaoResultBean>(mContext);
        return downloader.getBbsServerData(params, TAOHAO_URL, new TypeToken<Result<TaoHaoResultBean>>() {});
    }
}

/*
 * Wraps the game-related server endpoints. Each public method packs its arguments into a map of
 * string fields, builds a new DownloaderTemplate over the stored context, and passes it the map,
 * one of the endpoint constants at the bottom and a Gson TypeToken for the expected Result
 * payload. Apart from the context and the endpoint constants, no state is kept between calls.
 * getInstance hands out one shared object, but the public constructor also allows separate ones.
 */
package com.tortatix.tiger.module.home.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.module.home.bean.CaptchaParamsInfo;
import com.tortatix.tiger.module.home.bean.GameNoticeInfo;
import com.tortatix.tiger.module.home.bean.GlobalConfig;
import com.tortatix.tiger.module.home.bean.game.ContentUpdateBean;
import com.tortatix.tiger.module.home.bean.game.GameDetail;
import com.tortatix.tiger.module.home.bean.game.GameDownloadInfo;
import com.tortatix.tiger.module.home.bean.game.GameNews;
import com.tortatix.tiger.module.home.bean.game.GameStrategyItem;
import com.tortatix.tiger.module.home.bean.game.SectionGame;
import com.tortatix.tiger.module.home.bean.game.home.GameHeaderInfo;
import com.tortatix.tiger.module.home.bean.game.home.GameHomeBean;
import com.tortatix.tiger.module.shop.util.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDownloader {
    /**
     * Created on the first getInstance call and never reset. The context passed on that first call
     * is the one every later caller gets.
     */
    private static GameDownloader INSTANCE = null;
    /**
     * Passed to every DownloaderTemplate. It is whatever context the caller supplied; unlike
     * RecommendDownloader, it is not swapped for the application context.
     */
    private Context mContext;

    public static GameDownloader getInstance(Context context) {
        // The null check runs under the class lock on every call, so two threads racing on first
        // use still end up sharing a single instance.
        synchronized (GameDownloader.class) {
            if (INSTANCE == null) {
                INSTANCE = new GameDownloader(context);
            }
        }
        return INSTANCE;
    }

    public GameDownloader(Context context) {
        mContext = context;
    }

    /**
     * Uses the raw Result return type, so callers get the payload untyped even though the
     * TypeToken asks for Result<Boolean>.
     */
    public Result postGameDeviceInfo(@NonNull String gameId, @NonNull String deviceToken, String cUserId) {
        DownloaderTemplate<Boolean> downloaderTemplate = new DownloaderTemplate<>(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("device_token", deviceToken);
        // 设备ID直接采用推送设备ID，也就是device_token
        params.put("c_device_id", deviceToken);
        // TextUtils.isEmpty is true for both null and "", so in either case the c_user_id field is
        // left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(cUserId)) {
            params.put("c_user_id", cUserId);
        }
        return downloaderTemplate.getAppShopServerData(params, GET_GAME_DEVICEINFO, new TypeToken<Result<Boolean>>() {
        });
    }

    /**
     * Page and count are sent as decimal strings with no range check, so page 0 goes out as "0"
     * and a count of -1 as "-1".
     */
    public Result<ArrayList<SectionGame>> getGameEntryList(int page, int count) {

        DownloaderTemplate<ArrayList<SectionGame>> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));

        // The anonymous TypeToken subclass keeps the full generic type
        // Result<ArrayList<SectionGame>> at runtime. Gson needs that type to build the list
        // elements as SectionGame objects instead of generic maps.
        return downloaderTemplate.getAppShopServerData(params, GET_GAME_ENTRY_LIST, new TypeToken<Result<ArrayList<SectionGame>>>() {
        });
    }

    public Result<GameHomeBean> getGameHome(@NonNull String gameId, @NonNull String deviceId, long time, @NonNull String channel) {

        DownloaderTemplate<GameHomeBean> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("device_id", deviceId);
        // Sent unconditionally, so a time of 0 reaches the server as "0". getGameDetail instead
        // leaves the field out when time is 0.
        params.put("time", String.valueOf(time));
        params.put("channel", channel);

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_HOME, new TypeToken<Result<GameHomeBean>>() {
        });
    }

    /**
     * Sends the same game, device and channel fields as getGameHome, without the time, to a
     * separate header endpoint.
     */
    public Result<GameHeaderInfo> getGameHeaderInfo(@NonNull String gameId, @NonNull String deviceId, @NonNull String channel) {

        DownloaderTemplate<GameHeaderInfo> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("device_id", deviceId);
        params.put("channel", channel);

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_HEADER_INFO, new TypeToken<Result<GameHeaderInfo>>() {
        });
    }

    public Result<List<GameStrategyItem>> getGameStrategyList(@NonNull String gameId, String itemId, int count) {

        DownloaderTemplate<List<GameStrategyItem>> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // itemId is not marked @NonNull. A null is stored as a null map value, which HashMap
        // accepts.
        params.put("item_id", itemId);
        params.put("count", String.valueOf(count));

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_STRATEGYLIST, new TypeToken<Result<List<GameStrategyItem>>>() {
        });
    }

    public Result<List<GameStrategyItem>> getGameInfolist(@NonNull String gameId, String itemId, int count) {

        DownloaderTemplate<List<GameStrategyItem>> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("item_id", itemId);
        params.put("count", String.valueOf(count));

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_INFOLIST, new TypeToken<Result<List<GameStrategyItem>>>() {
        });
    }

    /**
     * The same /game/infolist, read as news entries with their type label, as the older news list
     * (GameAboutListActivity) shows them.
     */
    public Result<List<GameNews>> getGameNewsList(@NonNull String gameId, String itemId, int count) {

        DownloaderTemplate<List<GameNews>> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("item_id", itemId);
        params.put("count", String.valueOf(count));

        // Sends the same endpoint and fields as getGameInfolist. Only the TypeToken differs, so
        // the same response is parsed into GameNews objects instead of GameStrategyItem.
        return downloaderTemplate.getAppShopServerData(params, GET_GAME_INFOLIST, new TypeToken<Result<List<GameNews>>>() {
        });
    }

    public Result<Integer> postReadCount(@NonNull String title, @NonNull String url) {

        DownloaderTemplate<Integer> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("url", url);

        // Sends the title and URL, and parses the payload as an Integer.
        return downloaderTemplate.getAppShopServerData(params, POST_GAME_READCOUNT, new TypeToken<Result<Integer>>() {
        });
    }

    public Result<GameDetail> getGameDetail(@NonNull String gameId, @NonNull String deviceId, long time) {

        DownloaderTemplate<GameDetail> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("device_id", deviceId);
        // A zero time means no time field at all. getGameDetail("g", "d", 0) sends only game_id
        // and device_id, while a time of 1500 also adds time="1500".
        if (time != 0) {
            params.put("time", String.valueOf(time));
        }

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_DETAIL, new TypeToken<Result<GameDetail>>() {
        });
    }

    public Result<GameDownloadInfo> getGameDowninfo(@NonNull String gameId) {
        DownloaderTemplate<GameDownloadInfo> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_DOWNINFO, new TypeToken<Result<GameDownloadInfo>>() {
        });
    }

    /**
     * 获取游戏的公告信息
     *
     * @param gameId 公告所属的游戏id
     * @return 公告信息
     */
    public Result<GameNoticeInfo> getGameNotice(String gameId) {
        DownloaderTemplate<GameNoticeInfo> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);

        return downloaderTemplate.getAppShopServerData(params, GET_GAME_NOTICE, new TypeToken<Result<GameNoticeInfo>>() {
        });
    }

    /**
     * 获取人机验证图形验证码的参数
     *
     * @return 图形验证码参数
     */
    public Result<CaptchaParamsInfo> getCaptchaParams() {
        DownloaderTemplate<CaptchaParamsInfo> downloaderTemplate = new DownloaderTemplate<>(mContext);

        // An empty map rather than null is passed, so this request adds no fields of its own.
        Map<String, String> params = new HashMap<>();

        return downloaderTemplate.getAppShopServerData(params, GET_CAPTCHA_PARAMS, new TypeToken<Result<CaptchaParamsInfo>>() {
        });
    }

    /**
     * 获取游戏全局设置信息
     *
     * @param infoType  信息类型
     * @param timestamp 时间戳
     * @return 全局设置信息
     */
    public Result<GlobalConfig> getGlobalConfig(int infoType, long timestamp) {
        DownloaderTemplate<GlobalConfig> downloaderTemplate = new DownloaderTemplate<>(mContext);

        // The map is raw-typed. String concatenation turns infoType 2 into "2" and timestamp 0
        // into "0", and a zero timestamp is still sent.
        Map params = new HashMap<>();
        params.put("info_type", "" + infoType);
        params.put("timestamp", "" + timestamp);

        return downloaderTemplate.getAppShopServerData(params, GET_GLOBAL_CONFIG, new TypeToken<Result<GlobalConfig>>() {
        });
    }

    /**
     * 获取内容更新数据
     *
     * @param channel 渠道
     * @return 内容更新数据
     */
    public Result<ContentUpdateBean> getContentUpdate(@NonNull String channel) {

        DownloaderTemplate<ContentUpdateBean> downloaderTemplate = new DownloaderTemplate<>(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);

        return downloaderTemplate.getAppShopServerData(params, GET_CONTENT_UPDATE, new TypeToken<Result<ContentUpdateBean>>() {
        });
    }

    /**
     * Endpoint addresses, each used by exactly one method, except the info list, which
     * getGameInfolist and getGameNewsList share. They are final instance fields rather than static
     * ones.
     */
    private final String GET_GAME_ENTRY_LIST = "http://appserver.example/game/entrylist";
    private final String GET_GAME_HOME = "http://appserver.example/game/home";
    private final String GET_GAME_HEADER_INFO = "http://appserver.example/game/headerinfo";
    private final String GET_GAME_STRATEGYLIST = "http://appserver.example/game/strategylist";
    private final String GET_GAME_INFOLIST = "http://appserver.example/game/infolist";
    private final String POST_GAME_READCOUNT = "http://appserver.example/game/readcount";
    private final String GET_GAME_DETAIL = "http://appserver.example/game/detail";
    private final String GET_GAME_DOWNINFO = "http://appserver.example/game/downinfo";
    private final String GET_GAME_DEVICEINFO = "http://appserver.example/game/deviceinfo";
    private final String GET_GAME_NOTICE = "http://appserver.example/game/notice";
    private final String GET_CAPTCHA_PARAMS = "http://appserver.example/game/get_captcha_params";
    private final String GET_GLOBAL_CONFIG = "http://appserver.example/game/globalconfig";
    /**
     * This endpoint uses a different path prefix from the game endpoints above.
     */
    private final String GET_CONTENT_UPDATE = "http://appserver.example/cms_api/content_update";
}

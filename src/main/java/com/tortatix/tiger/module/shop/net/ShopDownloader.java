/*
 * Wraps the app's shop HTTP calls in one shared instance. Most request methods follow the same
 * path: check connectivity, fill a parameter map, pass it through addCommonParams (version, OS
 * type, app id, time, login data and a signature), send a POST through the shared HttpConnection,
 * and parse the JSON body with GsonUtils into a Result typed for that endpoint. When the
 * connectivity check fails, a Result with Result.ERROR_NET and no data comes back and no request
 * is made. getHomeMenuList and getStoreHome open the connection themselves so they can record the
 * reply's Date header through setServerTime, which getCurrentServerTime then advances with the
 * monotonic clock. Every request blocks on network I/O, so callers must run these methods off
 * Android's main thread.
 */
package com.tortatix.tiger.module.shop.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvetro.net.HttpConnection;
import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkUtils;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.net.BaseDownloader;
import com.tortatix.tiger.module.person.bean.MySubscribeInfo;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.shop.detail.bean.CaptchaParamsInfo;
import com.tortatix.tiger.module.shop.detail.bean.FreeKeyCodeBean;
import com.tortatix.tiger.module.shop.detail.bean.LuckyDrawBean;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.detail.bean.TicketNum;
import com.tortatix.tiger.module.shop.detail.bean.UserScore;
import com.tortatix.tiger.module.shop.home.bean.HomeBannerBean;
import com.tortatix.tiger.module.shop.home.bean.HomeMenuBean;
import com.tortatix.tiger.module.shop.home.bean.HomeProductsOtherBean;
import com.tortatix.tiger.module.shop.home.bean.ProductListBean;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeBean;
import com.tortatix.tiger.module.shop.my.bean.MyFavDataBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderDataBean;
import com.tortatix.tiger.module.shop.my.bean.OrderDetailBean;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.GameServer;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.order.typetoken.PayOrderWrapperTypeToken;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.welfare.bean.HasNewGoodsBean;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.GsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getShopAuthorization, which produces the request signature, comes from BaseDownloader. Callers
 * obtain the single instance through getInstance.
 */
public class ShopDownloader extends BaseDownloader {
    private static final String TAG = ShopDownloader.class.getSimpleName();

    /**
     * volatile, so the unsynchronized first check in getInstance cannot see a partly built object.
     */
    private static volatile ShopDownloader INSTANCE;
    /**
     * Always the application context, taken in the constructor, so this long-lived instance holds
     * no Activity or other short-lived context.
     */
    private Context mContext;
    /**
     * Created once in the constructor and shared by every request method.
     */
    private HttpConnection mHttpConnection;

    /**
     * APP_ID, SHOP_API_VERSION and OS_TYPE are sent as appId, version and osType in every request
     * that goes through addCommonParams.
     */
    public static final int APP_ID = 10021;
    public static final int SHOP_API_VERSION = 64000;
    public static final String OS_TYPE = "2";
    /**
     * Sent as count by the paged lists. getHomeProducts sends its own count of 1000 instead.
     */
    public static final int PAGE_COUNT = 30;
    /**
     * Prefix for every endpoint below except GET_HOME_BANNER, which sits on a separate host.
     */
    public static final String SHOP_HOST = "https://shop-api.example/app/";

    /**
     * Server time in seconds, taken from the Date header of the last 200 reply to getHomeMenuList
     * or getStoreHome. It is only read or written under the instance lock, together with
     * mServerTimeNano.
     */
    private long mServerTime;
    /**
     * System.nanoTime() at the moment mServerTime was set. A value of 0 means no reply has been
     * recorded yet, and getCurrentServerTime tests for that.
     */
    private long mServerTimeNano;


    /**
     * Fetched by getHomeBannerList through a plain URL stream, without common parameters or a
     * signature.
     */
    public static final String GET_HOME_BANNER = "http://www.portal.example/_s/app/banner.json";  // 首页 Banner
    public static final String GET_HOME_MENU = SHOP_HOST + "homeMenu"; // 首页 Menu
    public static final String GET_HOME_PRODUCTS = SHOP_HOST + "homeProducts"; // 首页商品

    public static final String GET_PRODUCT_LIST =  SHOP_HOST + "productList"; // 商品列表
    public static final String GET_PRODUCT_SEARCH =  SHOP_HOST + "search"; // 商品搜索

    public static final String GET_MY_ORDERS =  SHOP_HOST + "user/orders"; // 我的订单
    public static final String GET_MY_FAVORITES =  SHOP_HOST + "user/favorites"; // 我的收藏
    public static final String GET_ORDER_DETAIL =  SHOP_HOST + "user/orderDetail"; // 订单详情

    public static final String GET_REGIONS =  SHOP_HOST + "regions"; // 地址

    public static final String GET_PRODUCT_DETAIL =  SHOP_HOST + "product/detail"; // 商品详情
    public static final String GET_FREE_KEY_CODE =  SHOP_HOST + "product/freeKeyCode"; // 免费激活码

    public static final String BUY_CHECK =  SHOP_HOST + "buy/check"; // 下单校验

    public static final String ADD_FAV =  SHOP_HOST + "product/addFav"; // 添加收藏
    public static final String CANCEL_FAV =  SHOP_HOST + "product/cancelFav"; // 取消收藏

    public static final String LUCKY_DRAW =  SHOP_HOST + "product/luckyDraw"; // 幸运抽奖

    public static final String GET_GAME_SERVER = SHOP_HOST + "gameServers";

    public static final String GET_CAPTCHA_KEY =  SHOP_HOST + "getCaptchaParams"; // 获取验证码
    public static final String GET_USER_SCORE =  SHOP_HOST + "getUserScore"; // 获取用户积分
    public static final String RED_PACKET_EXCHANGE =  SHOP_HOST + "redPacketExchange"; // 红包兑换

    /**
     * BUY_ORDER, BUY_ENTORDER and BUY_UNIORDER are chosen by getOrderUrlString from secType.
     * makeOrder parses their replies with PayOrderWrapperTypeToken.
     */
    public static final String BUY_ORDER =  SHOP_HOST + "buy/order"; // 下单
    public static final String BUY_ENTORDER =  SHOP_HOST + "buy/entOrder"; // 实体下单
    public static final String BUY_UNIORDER =  SHOP_HOST + "buy/uniOrder"; // 虚拟物品下单

    /**
     * Chosen by getOrderUrlString in place of an order endpoint when orderType is 8. makeOrder
     * parses their replies as Result<Order>.
     */
    public static final String COMPLETE_GAME_ACCOUNT =  SHOP_HOST + "winning/gameAccount"; // 完善账户信息
    public static final String COMPLETE_SHIPPING_INFO =  SHOP_HOST + "winning/shippingInfo"; // 完善收货地址

    public static final String HAS_NEW =  SHOP_HOST + "hasNew"; // 商城更新提示

    public static final String STORE_HOME =  SHOP_HOST + "storeHome";
    public static final String REPLENISH_REMIND =  SHOP_HOST + "product/replenishRemind"; // 商品补货提醒
    public static final String GAME_SUBSCRIBE =  SHOP_HOST + "gameSubscription"; // 游戏预约
    public static final String MY_SUBSCRIBED_LIST =  SHOP_HOST + "gameSubscribedList"; // 我的游戏预约列表

    /**
     * Adds the shared fields to the caller's map, or to a new map when params is null, and returns
     * that same map. The caller's map is changed in place. Any parameter added after this call is
     * not covered by the signature.
     */
    public Map<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // common params
        params.put("version", String.valueOf(SHOP_API_VERSION));
        params.put("osType", OS_TYPE);
        params.put("appId", String.valueOf(APP_ID));
        // Device clock in whole seconds, not getCurrentServerTime. For example, 12,345,678 ms
        // becomes "12345".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        // userId and token are added only when an account is logged in and can be loaded.
        // Otherwise the request goes out without them.
        if (AccountManager.getInstance().isHasLogin(context)) {
            UserBean userBean = AccountManager.getInstance().getCurrentAccount(context);
            if (userBean != null) {
                String userId = userBean.getUserId() + "";
                String token = userBean.getToken();
                params.put("userId", userId);
                params.put("token", token);
            }
        }

        // Signed last, so the signature covers every key already in the map, including an
        // endpoint's own parameters. The sign key itself is not yet present when it is computed.
        String sign = getShopSign(params);
        params.put("sign", sign);
        // This is the same object as params (or the new map), which HttpRequest.getRequest then
        // receives.
        return params;
    }

    /**
     * Delegates to the inherited getShopAuthorization and writes the result to the debug log.
     */
    public String getShopSign(@NonNull HashMap<String, String> params) {
        String ret = getShopAuthorization(params);
        LogUtils.d(TAG, "kai getShopSign---------" + ret);
        return ret;
    }

    /**
     * Private, so getInstance is the only way to build the instance.
     */
    private ShopDownloader(Context context) {
        this.mContext = context.getApplicationContext();
        mHttpConnection = new HttpConnection();
    }

    /**
     * Double-checked locking: the lock is taken only while INSTANCE is still null. Only the first
     * caller's context is used, and the context passed on later calls is ignored.
     */
    public static ShopDownloader getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ShopDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShopDownloader(context);
                }
            }
        }
        return INSTANCE;
    }

    /** Records the server's Date header together with the monotonic clock, as one step. */
    private synchronized void setServerTime(Date date) {
        mServerTime = date.getTime() / 1000;
        mServerTimeNano = System.nanoTime();
    }

    public synchronized long getCurrentServerTime() {
        // Seconds of server time: the last recorded Date header plus whole seconds elapsed on the
        // monotonic clock since it was recorded. For example, mServerTime 1000 and 2,500,000,000
        // ns elapsed gives 1002. Only getHomeMenuList and getStoreHome set the two fields, and
        // only on a 200 reply. Until one of them has done so, both are 0.
        if (mServerTimeNano == 0) {
            // No server reply has set the clock yet (a detail page opened first): the device clock
            return System.currentTimeMillis() / 1000;
        }
        return mServerTime + (System.nanoTime() - mServerTimeNano) / 1000000000;
    }

    /**
     * Builds a string for the log only; the request itself is sent from the HttpRequest. Keys come
     * out in the map's iteration order, not insertion order, and values are not URL-encoded.
     * Dropping the last character removes the trailing "&", or the "?" when there are no
     * parameters. For example, {a=1, token=x} gives "url?a=1&token=***".
     */
    private String getFullUrl(HttpRequest request) {
        StringBuilder requestUrl = new StringBuilder(request.getUrl() + "?");
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            // the login token is kept out of the log
            String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
            requestUrl.append(entry.getKey() + "=" + value + "&");
        }
        return requestUrl.substring(0, requestUrl.length() - 1);
    }

    /**
     * Unlike most request methods, this one opens the HttpURLConnection itself so it can read the
     * status code and the Date header before reading the body.
     */
    public Result<List<HomeMenuBean>> getHomeMenuList() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<List<HomeMenuBean>>(Result.ERROR_NET, null);
        }
        Map<String, String> extraParams = addCommonParams(mContext, null);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_HOME_MENU, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = "";
        HttpURLConnection conn = null;
        try {
            // The status code is read before the body. The server clock is updated only on a 200
            // reply, so error replies leave the last recorded time in place.
            conn = mHttpConnection.prepareConnection(request);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                setServerTime(new Date(conn.getHeaderField("Date")));
            }
            // The body is read from the same connection the status code came from.
            content = mHttpConnection.getContent(conn);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            content = "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released even when reading fails.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A null body from getContent becomes "", so GsonUtils always receives a non-null string.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        LogUtils.d(TAG, "--------content:" + content);
        Result<List<HomeMenuBean>> result = GsonUtils.fromJson(content, new TypeToken<Result<List<HomeMenuBean>>>() {}.getType());

        return result;
    }

    /**
     * Unlike the other request methods, this one makes no connectivity check and builds no
     * ERROR_NET Result. If opening or reading the stream fails, it returns null, so callers must
     * handle a null Result.
     */
    public Result<List<HomeBannerBean>> getHomeBannerList() {
        String url = GET_HOME_BANNER;
        LogUtils.d(TAG, "url:" + url);

        String content = null;
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            // The body is decoded as UTF-8 text.
            content = StringUtils.readFromStream(in, "UTF-8");
            LogUtils.d(TAG, "content:" + content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing has its own try, so a failure while closing does not affect content that was
            // already read.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (content == null) {
            return null;
        }
        return GsonUtils.getResult(content, new TypeToken<Result<List<HomeBannerBean>>>() {});
    }

    /**
     * Returns a raw Result because the data type depends on cateId. For 900001 the data is a
     * ProductListBean and no page or count is sent. For any other value, including 0, page 1 and
     * count 1000 are sent and the data is a HomeProductsOtherBean.
     */
    public Result getHomeProducts(long cateId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<List<HomeProductsOtherBean>>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // A cateId of 0 sends no category key at all.
        if (cateId != 0) {
            params.put("cateId", String.valueOf(cateId));// 商品分类一级ID
        }
        if (cateId != 900001) { // 900001 以外的分类只请求 1000 条
            params.put("page", "1");
            params.put("count", "1000");
        }

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_HOME_PRODUCTS, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        // Uses the same test as the page/count branch above, so the parse type always matches the
        // request that was sent.
        if (cateId == 900001) {
            return GsonUtils.fromJson(content, new TypeToken<Result<ProductListBean>>() {}.getType());
        } else {
            return GsonUtils.fromJson(content, new TypeToken<Result<HomeProductsOtherBean>>() {}.getType());
        }
    }

    /**
     * A zero cateId or gameId is left out of the request rather than sent as "0". page is passed
     * through as given, with PAGE_COUNT items per page.
     */
    public Result<ProductListBean> getProductGameList(long cateId, long gameId, int page) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(Result.ERROR_NET, null);
        }
        // gameId为0则查所有的游戏
        HashMap<String, String> params = new HashMap<>();
        if (cateId != 0) {
            params.put("cateId", String.valueOf(cateId)); // 商品分类一级ID
        }
        if (gameId != 0) {
            params.put("gameId", String.valueOf(gameId)); // 游戏Id，不传则默认查所有
        }
        params.put("page", String.valueOf(page)); // 分页参数页码
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_PRODUCT_LIST, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<ProductListBean>>() {}.getType());
    }

    /**
     * cateId is always sent, even when it is 0. subCateId is sent only when both ids are non-zero:
     * cateId 0 with subCateId 5 sends just cateId=0.
     */
    public Result<ProductListBean> getProductCateList(long cateId, long subCateId, int page) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cateId", String.valueOf(cateId)); // 商品分类一级ID
        if (cateId != 0 && subCateId != 0) {
            params.put("subCateId", String.valueOf(subCateId)); // 商品分类二级ID
        }
        params.put("page", String.valueOf(page)); // 分页参数页码
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_PRODUCT_LIST, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<ProductListBean>>() {}.getType());
    }

    /**
     * keyword is stored as given. A null keyword becomes a null map value before signing.
     */
    public Result<ProductListBean> getProductSearchList(String keyword, int page) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword); // 商品搜索的关键字
        params.put("page", String.valueOf(page)); // 分页参数页码
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);

        HttpRequest request = HttpRequest.getRequest(mContext, GET_PRODUCT_SEARCH, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<ProductListBean>>() {}.getType());
    }

    /**
     * Same as the two-argument search, except that a non-zero cateId narrows the search and 0
     * leaves the category key out.
     */
    public Result<ProductListBean> getProductSearchList(long cateId, String keyword, int page) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        if (cateId != 0) {
            params.put("cateId", String.valueOf(cateId)); // 商品分类一级ID
        }
        params.put("keyword", keyword); // 商品搜索的关键字
        params.put("page", String.valueOf(page)); // 分页参数页码
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);

        HttpRequest request = HttpRequest.getRequest(mContext, GET_PRODUCT_SEARCH, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<ProductListBean>>() {}.getType());
    }

    /**
     * Paged by page number, with PAGE_COUNT orders per page.
     */
    public Result<MyOrderDataBean> getMyOrderList(int page) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<MyOrderDataBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page)); // 分页参数页码
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);

        HttpRequest request = HttpRequest.getRequest(mContext, GET_MY_ORDERS, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<MyOrderDataBean>>() {}.getType());
    }

    /**
     * Unlike the page-based lists, this one sends the caller's value as offset, together with
     * count PAGE_COUNT.
     */
    public Result<MyFavDataBean> getMyFavList(int offset) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<MyFavDataBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset)); // 分页参数偏移
        params.put("count", String.valueOf(PAGE_COUNT)); // 分页参数每页展示个数

        Map<String, String> extraParams = addCommonParams(mContext, params);

        HttpRequest request = HttpRequest.getRequest(mContext, GET_MY_FAVORITES, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<MyFavDataBean>>() {}.getType());
    }

    /**
     * orderNo is sent unchanged as the only endpoint parameter.
     */
    public Result<OrderDetailBean> getOrderDetail(String orderNo) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<OrderDetailBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo); // 订单号

        Map<String, String> extraParams = addCommonParams(mContext, params);

        HttpRequest request = HttpRequest.getRequest(mContext, GET_ORDER_DETAIL, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<OrderDetailBean>>() {}.getType());
    }

    /**
     * params must not be null, since it is written to directly, and the caller's map is changed in
     * place. secType and orderType choose the endpoint through getOrderUrlString and also decide
     * how the reply is parsed.
     */
    public Result makeOrder(int secType, int orderType, HashMap<String, String> params, String capTicket, String captchaRand) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result(Result.ERROR_NET, null);
        }

        // The endpoint is chosen before parsing because the reply type follows it. The two
        // completion endpoints return Result<Order>, and every order endpoint returns the order
        // with the payment information, Result<PayOrderWrapper>.
        final String urlString = getOrderUrlString(secType, orderType);
        // The captcha values and the device id are put in before addCommonParams, so the signature
        // covers them.
        params.put("capTicket", capTicket);
        params.put("secCode", captchaRand);
        params.put("deviceId", DeviceIDUtils.getUniqueId(mContext));
        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, urlString, HttpRequest.METHOD_POST, extraParams);

        LogUtils.d(TAG, "url:" + getFullUrl(request));

        String content = mHttpConnection.getContent(request);

        LogUtils.d(TAG, "content:" + content);
        Result result;
        // getOrderUrlString returns one of the constants, so comparing against the two completion
        // URLs exactly separates the Result<Order> replies from the payment replies.
        if (urlString.equals(COMPLETE_GAME_ACCOUNT) || urlString.equals(COMPLETE_SHIPPING_INFO)) {
            result = GsonUtils.getResult(content, new TypeToken<Result<Order>>() {});
        } else {
            result = GsonUtils.getResult(content, new PayOrderWrapperTypeToken());
        }
        return result;
    }

    /**
     * Returns the raw reply body instead of a Result, leaving parsing to the caller. It returns ""
     * when offline.
     */
    public String getNetRegions() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return "";
        }

        HashMap<String, String> params = new HashMap<>();
        // Sends the region save time kept in SharedPreferencesManager as updateTime.
        params.put("updateTime", "" + SharedPreferencesManager.getRegionsSaveTime(mContext));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_REGIONS, HttpRequest.METHOD_POST, extraParams);
        // Only the base URL is logged here, without the parameters that getFullUrl would add.
        final String path = request.getUrl();
        LogUtils.d(TAG, "url:" + path);
        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);
        return content;
    }

    /**
     * productId is the only endpoint parameter. The reply data is parsed as a ShopDetailBean.
     */
    public Result<ShopDetailBean> getShopDetail(long productId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<ShopDetailBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_PRODUCT_DETAIL, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<ShopDetailBean>>() {}.getType());
    }

    /**
     * Same request shape as getShopDetail, sent to the free key code endpoint and parsed as
     * FreeKeyCodeBean.
     */
    public Result<FreeKeyCodeBean> getFreeKeyCode(long productId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<FreeKeyCodeBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_FREE_KEY_CODE, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<FreeKeyCodeBean>>() {}.getType());
    }

    /**
     * The caller supplies deviceId here, while makeOrder computes it through DeviceIDUtils.
     */
    public Result<AddressDetailInfo> buyCheck(long productId, int count, String deviceId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<AddressDetailInfo>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        params.put("count", String.valueOf(count));
        params.put("deviceId", deviceId);

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, BUY_CHECK, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<AddressDetailInfo>>() {}.getType());
    }

    /**
     * The reply data is parsed as a plain String. cancelFav below uses the same shape against
     * CANCEL_FAV.
     */
    public Result<String> addFav(long productId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<String>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, ADD_FAV, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<String>>() {}.getType());
    }

    public Result<String> cancelFav(long productId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<String>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, CANCEL_FAV, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<String>>() {}.getType());
    }

    /**
     * String.valueOf on a null ip sends the text "null" rather than leaving the key out.
     */
    public Result<LuckyDrawBean> luckyDraw(long productId, String ip) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<LuckyDrawBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        params.put("ip", String.valueOf(ip));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, LUCKY_DRAW, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<LuckyDrawBean>>() {}.getType());
    }

    /**
     * platformId is always sent as 2, whatever the caller passes.
     */
    public Result<List<GameServer>> getGameServers(long gameId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<List<GameServer>>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("platformId", String.valueOf(2));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_GAME_SERVER, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<List<GameServer>>>() {}.getType());
    }

    /**
     * updateTime is read from SharedPreferencesManager.getModuleViewTime with key 2.
     */
    public Result<HasNewGoodsBean> hasNew() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<HasNewGoodsBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("updateTime", String.valueOf(SharedPreferencesManager.getModuleViewTime(mContext, 2)));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, HAS_NEW, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<HasNewGoodsBean>>() {}.getType());
    }

    /**
     * The map starts empty, so only the common fields and the signature are sent. getUserScore and
     * getMySubscribedList do the same.
     */
    public Result<CaptchaParamsInfo> getCaptchaParams() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<CaptchaParamsInfo>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_CAPTCHA_KEY, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<CaptchaParamsInfo>>() {}.getType());
    }

    public Result<UserScore> getUserScore() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<UserScore>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GET_USER_SCORE, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<UserScore>>() {}.getType());
    }

    /**
     * The caller's number is sent as redPacketNum and the reply data is parsed as TicketNum.
     */
    public Result<TicketNum> redPacketExchange(long number) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<TicketNum>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("redPacketNum", String.valueOf(number));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, RED_PACKET_EXCHANGE, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<TicketNum>>() {}.getType());
    }

    /**
     * Follows the same connection handling as getHomeMenuList. It is the only other method that
     * records the server time.
     */
    public Result<StoreHomeBean> getStoreHome() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<StoreHomeBean>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, STORE_HOME, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = "";
        HttpURLConnection conn = null;
        try {
            conn = mHttpConnection.prepareConnection(request);
            // As in getHomeMenuList, the Date header is recorded only on a 200 reply and before
            // the body is read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                setServerTime(new Date(conn.getHeaderField("Date")));
            }
            content = mHttpConnection.getContent(conn);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            content = "";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A null body becomes "" before parsing, as in getHomeMenuList.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        LogUtils.d(TAG, "content:" + content);
        Result<StoreHomeBean> result = GsonUtils.fromJson(content, new TypeToken<Result<StoreHomeBean>>() {}.getType());

        return result;
    }

    /**
     * Parsed as a raw Result with no type argument, so the data field gets no specific bean type.
     * gameSubscription below does the same.
     */
    public Result getReplenishRemind(long productId) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, REPLENISH_REMIND, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result>() {}.getType());
    }

    /**
     * gameId and subscribe are sent as given.
     */
    public Result gameSubscription(long gameId, int subscribe) {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("subscribe", String.valueOf(subscribe));

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, GAME_SUBSCRIBE, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result>() {}.getType());
    }

    /**
     * Like getCaptchaParams, only the common fields and the signature are sent. The reply data is
     * parsed as MySubscribeInfo.
     */
    public Result<MySubscribeInfo> getMySubscribedList() {
        // network unavailable
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
            return new Result<MySubscribeInfo>(Result.ERROR_NET, null);
        }
        HashMap<String, String> params = new HashMap<>();

        Map<String, String> extraParams = addCommonParams(mContext, params);
        HttpRequest request = HttpRequest.getRequest(mContext, MY_SUBSCRIBED_LIST, HttpRequest.METHOD_POST, extraParams);
        String url = getFullUrl(request);
        LogUtils.d(TAG, "url:" + url);

        String content = mHttpConnection.getContent(request);
        LogUtils.d(TAG, "content:" + content);

        return GsonUtils.fromJson(content, new TypeToken<Result<MySubscribeInfo>>() {}.getType());
    }

    /**
     * secType 3 gives BUY_ENTORDER, or COMPLETE_SHIPPING_INFO when orderType is 8. secType 4 gives
     * BUY_UNIORDER, or COMPLETE_GAME_ACCOUNT when orderType is 8. Any other secType gives
     * BUY_ORDER, whatever orderType is. Every branch assigns a constant, so the result is never
     * null.
     */
    @NonNull
    private String getOrderUrlString(int secType, int orderType) {
        String urlString;
        switch (secType) {
            case 3:
                if (orderType == 8) {
                    urlString = COMPLETE_SHIPPING_INFO;
                } else {
                    urlString = BUY_ENTORDER;
                }
                break;
            case 4:
                if (orderType == 8) {
                    urlString = COMPLETE_GAME_ACCOUNT;
                } else {
                    urlString = BUY_UNIORDER;
                }
                break;
            default:
                urlString = BUY_ORDER;
        }
        return urlString;
    }
}

/*
 * Fetches the launch-screen advertisement from the app server. A process-wide singleton keeps the
 * application context. getAdvertisement checks connectivity and builds a parameter map from fixed
 * client fields, plus signed login fields when a user is logged in, then adds screen size and the
 * last update timestamp. It hands the map to DownloaderTemplate with a TypeToken, so the response
 * is parsed as Result<AdvertisementBean>.
 */
package com.tortatix.tiger.module.welcome.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.syvetro.net.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.jack.apikeylib.SignHelper;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.BaseDownloader;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.welcome.bean.AdvertisementBean;

import java.util.Map;

/**
 * 欢迎界面的网络访问层
 */
public class WelcomeDownloader extends BaseDownloader {

    public final static String  ADV_HOST                           = "https://appserver.appshop.example/recommend/boot_adv";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WelcomeDownloader INSTANCE;


    private Context mContext;

    private WelcomeDownloader(Context context) {
        // Keeps the application context rather than the caller's, so the singleton never holds on
        // to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static WelcomeDownloader getInstance(Context context) {

        if (INSTANCE == null) {
            synchronized(WelcomeDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WelcomeDownloader(context);
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 获取启动画面广告
     *
     * @param context
     * @param width   屏幕宽的像素
     * @param height  屏幕高的像素
     * @param lastTime  上一次广告的更新时间戳
     * @return
     */
    public Result<AdvertisementBean> getAdvertisement(Context context, int width, int height, long lastTime) {

        // Without a network the call sends nothing and returns error code -1 with no data.
        if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {

            return new Result<AdvertisementBean>(-1, null);
        }

        DownloaderTemplate<AdvertisementBean> downloaderTemplate
                = new DownloaderTemplate<AdvertisementBean>(mContext);

        Map<String, String> params = new ArrayMap<String, String>();

        params = addAdvParams(context, params);

        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));

        //send timestamp of last version
        params.put("lastTime", String.valueOf(lastTime));

        return downloaderTemplate.getAppShopServerData(params, ADV_HOST,
                new TypeToken<Result<AdvertisementBean>>() {

                });
    }

    private Map<String, String> addAdvParams(Context context, Map<String, String> params) {

        // A null map is replaced by a new one, so callers must use the returned map rather than
        // the one they passed.
        if(params == null) {

            params = new ArrayMap<String, String>();
        }

        params.put("c_version", String.valueOf(52100));
        params.put("c_os_type", "android");

        if(AccountManager.getInstance().isHasLogin(context)) {

            UserBean userBean = AccountManager.getInstance().getCurrentAccount(context);
            String userId = userBean.getUserId() + "";
            String token = userBean.getToken();
            // Seconds, not milliseconds: 1234567 ms becomes 1234.
            long time = System.currentTimeMillis() / 1000;
            // The signed string concatenates userId, the value sent as c_app_id, token and time;
            // user 42, token abc and time 1234 give 4210021abc1234, which SignHelper and getSign
            // turn into c_sign.
            String sign = getSign(SignHelper.getJniEncrptyBytesByMd5(String.format("%s%d%s%d", userId, 10021, token, time)));

            params.put("c_token", token);
            params.put("c_user_id",  userId);
            params.put("c_app_id", String.valueOf(10021));
            params.put("c_time", String.valueOf(time));
            params.put("c_sign", sign);
        }

        return params;

    }


}

/*
 * Wraps the user-account API calls. Each public method builds a parameter map, creates a new
 * DownloaderTemplate bound to the stored Context, and passes it the endpoint URL and a TypeToken
 * for the expected response envelope. Two envelope types are in use: the common Result comes back
 * from getAppServerData, and the shop util Result comes back from getAppShopServerData. Only
 * getUserPersonalCenter has a side effect: after the call it merges the notification flags from
 * the response into the red-dot state kept in SharedPreferences.
 */
package com.tortatix.tiger.module.person.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.bean.CaptchaKey;
import com.tortatix.tiger.module.person.bean.MyWelfareInfo;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.bean.TigerTicketCount;
import com.tortatix.tiger.module.person.bean.UserGenderStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonOwersDownloader {

    /**
     * Values for the switch_type argument of getUserSetPushSwitch: 1 selects the forum switch and
     * 2 selects the game switch.
     */
    public static final int SET_PUSH_SWITCH_FLAG_FORUM = 1;
    public static final int SET_GAME_SWITCH_FLAG_FORUM = 2;

    private Context mContext;

    private static final String GET_USER_PRIZE = "http://api.example/user_api/get_user_prize";

    private static final String GET_USER_PERSONAL_CENTER = "http://api.example/user_api/get_user_personal_center";
    private static final String USER_SIGN_IN = "http://api.example/user_api/user_sign_in";

    private static final String GET_CAPTCHA_KEY = "http://api.example/cms_api/get_captcha_key";
    private static final String GET_USER_GENDER_STATUS_URL = "http://api.example/user_api/userinfo";
    private static final String GET_USER_SET_PUSH_SWITCH = "http://api.example/user_api/set_push_switch";


    public PersonOwersDownloader(Context context) {
        mContext = context;
    }

    /**
     * 获取"我的福利"列表和CDK
     */
    public Result<ArrayList<MyWelfareInfo>> getMyCDKeys() {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty map is sent, not null. The anonymous TypeToken subclass keeps the full generic
        // type at runtime, which Gson needs to parse the nested list.
        return (new DownloaderTemplate<ArrayList<MyWelfareInfo>>(mContext)).getAppServerData(params, GET_USER_PRIZE,
                new TypeToken<Result<ArrayList<MyWelfareInfo>>>() {
                }
        );
    }

    /**
     * 获取个人中心
     */
    public com.tortatix.tiger.module.shop.util.Result<PersonalCenterBean> getUserPersonalCenter() {

        Map<String, String> param = new HashMap<String, String>();
        com.tortatix.tiger.module.shop.util.Result<PersonalCenterBean> result = new DownloaderTemplate<PersonalCenterBean>(mContext).getAppShopServerData(param, GET_USER_PERSONAL_CENTER
                , new TypeToken<com.tortatix.tiger.module.shop.util.Result<PersonalCenterBean>>() {
        });
        // When the call fails or the payload is missing, the stored red-dot flags are left
        // unchanged.
        setNotifyAndImNotify(result != null ? result.getResult() : null);
        return result;
    }

    /**
     * Does a read-modify-write of the stored NotifyRedDot. Flags are only ever set to true here
     * and never cleared, so a count of 0 keeps whatever was saved before. For example,
     * bbs_new_prompt = 3 turns the prompt dot on, while 0 leaves it as it was.
     */
    private void setNotifyAndImNotify(PersonalCenterBean result) {
        if(result == null) {
            return;
        }
        NotifyRedDot notifyRedDot = SharedPreferencesManager.getNotifyRedDot(mContext);
        if(result.bbs_new_prompt > 0) {
            notifyRedDot.setBbs_new_prompt(true);
        }

        if(result.bbs_new_giftcode > 0) {
            notifyRedDot.setBbs_new_giftcode(true);
        }

        Map<String, String> sysNotifyType = result.sys_msg;

        // 根据通知的类型设置对应的红点标志

        if(sysNotifyType != null) {
            // Only the keys of sys_msg matter and the values are ignored. Keys that match none of
            // the five constants are skipped without error.
            for(Map.Entry<String, String> entry : sysNotifyType.entrySet()) {
                String key = entry.getKey();

                if(PersonalCenterBean.PLATFORM_MESSAGE.equals(key)) {
                    notifyRedDot.setPlatform_message(true);
                } else if(PersonalCenterBean.USER_MESSAGE.equals(key)) {
                    notifyRedDot.setUser_message(true);
                } else if(PersonalCenterBean.SAFE_NOTIFY.equals(key)) {
                    notifyRedDot.setSafe_notify(true);
                } else if(PersonalCenterBean.FRIEND_INVITE.equals(key)) {
                    notifyRedDot.setHas_new_invite(true);
                } else if(PersonalCenterBean.NEW_MESSAGE.equals(key)) {
                    notifyRedDot.setHas_new_pm(true);
                }
            }
        }

        // The state is written back even when no flag changed.
        SharedPreferencesManager.saveNotifyRedDot(mContext, notifyRedDot);
    }

    /**
     * 老虎小卖部-签到
     */
    public Result<TigerTicketCount> userSignIn(Map<String,String> map) {
        // The caller's map is sent exactly as given, so the caller supplies every sign-in
        // parameter.
        return (new DownloaderTemplate<TigerTicketCount>(mContext)).
                getAppServerData(map, USER_SIGN_IN,new TypeToken<Result<TigerTicketCount>>() {
                }
                );
    }


    /**
     * 获取验证码KEY
     */
    public com.tortatix.tiger.module.shop.util.Result<CaptchaKey> getCaptchaKey() {
        // This call passes null for the parameters, unlike the others, which pass an empty map.
        return (new DownloaderTemplate<CaptchaKey>(mContext)).getAppShopServerData(null, GET_CAPTCHA_KEY, new TypeToken<com.tortatix.tiger.module.shop.util.Result<CaptchaKey>>() {
        });
    }


    /**
     * 获取用户性别状态
     */
    public Result<UserGenderStatus> getUserGenderStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        return (new DownloaderTemplate<UserGenderStatus>(mContext)).getAppServerData(params, GET_USER_GENDER_STATUS_URL, new TypeToken<Result<UserGenderStatus>>() {
        });
    }

    /**
     *  设置用户推送开关
     * @param swithcType  1:论坛 2:游戏
     * @param switchStatus 要设置的状态
     */
    public com.tortatix.tiger.module.shop.util.Result getUserSetPushSwitch(int swithcType , int switchStatus) {
        Map<String, String> param = new HashMap<String, String>();
        // Both ints are sent as decimal strings. For example, (1, 0) becomes switch_type="1" and
        // switch_status="0". The payload is parsed as Boolean, but the raw Result type is
        // returned.
        param.put("switch_type", String.valueOf(swithcType));
        param.put("switch_status", String.valueOf(switchStatus));
        return (new DownloaderTemplate<Boolean>(mContext)).getAppShopServerData(param, GET_USER_SET_PUSH_SWITCH, new TypeToken<com.tortatix.tiger.module.shop.util.Result<Boolean>>() {
        });
    }
}

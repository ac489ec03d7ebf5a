package com.tortatix.tiger.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.bean.UserBean;

import de.greenrobot.event.EventBus;

/**
 * The logged-in user of the Tiger app, kept in SharedPreferencesManager as a UserBean.
 */
public class AccountManager {
    /**
     * 用户中心：校验登录态，返回当前用户信息
     */
    public static final String SDK_VALIDATE_URL = "https://user.account.example/m/newApi/sdkValidate";

    private static volatile AccountManager sInstance;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 已登录：存有用户且带token
     */
    public boolean isHasLogin(Context context) {
        UserBean userBean = getCurrentAccount(context);
        return userBean != null && !TextUtils.isEmpty(userBean.getToken());
    }

    /**
     * 当前登录的用户，未登录时为null
     */
    public UserBean getCurrentAccount(Context context) {
        return SharedPreferencesManager.getLoggedInUserInfo(context.getApplicationContext());
    }

    public void saveLoggedInUserInfo(Context context, UserBean userBean) {
        SharedPreferencesManager.saveLoggedInUserInfo(context.getApplicationContext(), userBean);
    }

    public void saveLastUsername(Context context, String username) {
        SharedPreferencesManager.saveLastUsername(context.getApplicationContext(), username);
    }

    public String getLastUsername(Context context) {
        return SharedPreferencesManager.getLastUsername(context.getApplicationContext());
    }

    public void saveAvatar(Context context, String avatarUrl) {
        UserBean userBean = getCurrentAccount(context);
        if (userBean != null) {
            userBean.setHeadImg(avatarUrl);
            saveLoggedInUserInfo(context, userBean);
        }
    }

    public void savePhone(Context context, String phone) {
        UserBean userBean = getCurrentAccount(context);
        if (userBean != null) {
            userBean.setCellphone(phone);
            saveLoggedInUserInfo(context, userBean);
        }
    }

    public void saveNickname(Context context, String nickname) {
        UserBean userBean = getCurrentAccount(context);
        if (userBean != null) {
            userBean.setNickname(nickname);
            saveLoggedInUserInfo(context, userBean);
        }
    }

    /**
     * 退出登录：清除本地用户信息
     */
    public void logout(Context context) {
        SharedPreferencesManager.logout(context.getApplicationContext());
    }

    /**
     * 向用户中心校验当前登录态。token失效时退出登录并发出LOGIN_OUT；校验通过时用返回的用户信息
     * 更新本地（返回中没有token时保留本地token）。网络等其他错误不改变登录态。
     */
    public void sdkValidate(Context context) {
        if (!isHasLogin(context)) {
            return;
        }
        new SdkValidateTask(context.getApplicationContext()).execute();
    }

    /**
     * 同步执行校验，返回用户中心的结果
     */
    UserResult<UserBean> validate(Context context) {
        UserResult<UserBean> result = new DownloaderTemplate<UserBean>(context)
                .getEvdavanSDKServerData(null, SDK_VALIDATE_URL, null, new TypeToken<UserResult<UserBean>>() {
                });
        if (result == null) {
            return null;
        }
        if (result.getErrorCode() == UserResult.ERROR_NEED_LOGIN) {
            logout(context);
            EventBus.getDefault().post(new ActionEvent<String>(ActionType.LOGIN_OUT));
        } else if (result.isHasReturnValidCode() && result.getResult() != null) {
            UserBean current = getCurrentAccount(context);
            UserBean fresh = result.getResult();
            if (current != null && fresh.getUserId() == current.getUserId()) {
                if (TextUtils.isEmpty(fresh.getToken())) {
                    fresh.setToken(current.getToken());
                }
                saveLoggedInUserInfo(context, fresh);
            }
        }
        return result;
    }

    private class SdkValidateTask extends PriorityAsyncTask<Void, Void, UserResult<UserBean>> {
        private final Context mContext;

        SdkValidateTask(Context context) {
            mContext = context;
        }

        @Override
        protected UserResult<UserBean> doInBackground(Void... params) {
            return validate(mContext);
        }
    }
}

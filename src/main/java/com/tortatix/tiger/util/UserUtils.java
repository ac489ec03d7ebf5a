/*
 * Answers account questions for UI code by delegating to AccountManager, and starts the login and
 * phone-binding screens. Login checks, names and IDs go straight through AccountManager, returning
 * "" when no one is logged in. hasBindPhone treats an empty cellphone as unbound, optionally shows
 * a toast and, two seconds later, opens the binding screen through a handler kept in a static
 * field. An IUser listener can also be held statically until releaseUser clears it.
 */
package com.tortatix.tiger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.account.LoginActivity;
import com.tortatix.tiger.module.person.BindingPhoneOrEmailActivity;
import com.tortatix.tiger.util.ui.ToastManager;

import java.lang.ref.WeakReference;

/**
 * 用户相关的
 */
public class UserUtils {

    /**
     * Held statically, so the listener outlives the screen that set it until releaseUser sets it
     * to null.
     */
    private static IUser sIUser;

    public static void setIUser(IUser iUser) {
        sIUser = iUser;
    }

    public static void releaseUser(){
        sIUser=null;
    }

    /**
     * 检测是否已经登录
     *
     * @param context
     * @return
     */
    public static boolean checkLogin(@NonNull Context context) {
        return AccountManager.getInstance().isHasLogin(context);
    }

    public static void logOut(@NonNull Context context) {
        AccountManager.getInstance().logout(context);
    }

    /**
     * 登录，无反馈回应
     *
     * @param activity
     */
    public static void showLoginSDKWithoutCallback(@NonNull Activity activity) {
        LoginActivity.startActivity(activity);
    }

    /**
     * Starts the same login screen as showLoginSDKWithoutCallback.
     */
    public static void showLoginSDK(@NonNull Activity activity) {
        LoginActivity.startActivity(activity);

    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(@NonNull Context context) {
        if (AccountManager.getInstance().isHasLogin(context)) {
            // Reached only after the login check, so the current account is read only for a
            // logged-in user.
            return AccountManager.getInstance().getCurrentAccount(context).getUsername();
        }
        return "";
    }

    /**
     * 获取用户uid
     *
     * @param context
     * @return
     */
    public static String getUserId(@NonNull Context context) {
        if (AccountManager.getInstance().isHasLogin(context)) {
            return String.valueOf(AccountManager.getInstance().getCurrentAccount(context).getUserId());
        }
        return "";
    }

    /**
     * Replaced by a new handler on every hasBindPhone call.
     */
    private static CustomHandler mHandler;

    /**
     * 是否认证手机
     * <p>
     * 已认证->true
     * 未认证->false
     *
     * @param activity
     * @param toast    为""或者为null不提示，否则才提示
     */
    public static boolean hasBindPhone(@NonNull final BaseActivity activity, String toast) {
        // Takes the phone number from the current account, then applies the rules of the overload
        // below.
        return hasBindPhone(activity, AccountManager.getInstance().getCurrentAccount(activity).getCellphone(), toast);
    }

    /**
     * 是否认证手机
     *
     * @param activity 上下文
     * @param phone    手机号码
     * @param toast    为""或者为null不提示，否则才提示
     * @return
     */
    public static boolean hasBindPhone(@NonNull final BaseActivity activity, String phone, final String toast) {
        // The handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        mHandler = new CustomHandler(activity);
        if (TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(toast)) {
                ToastManager.getInstance().makeToast(toast, true);
            }
            // The method returns false at once, while the binding screen for "PHONE" opens 2000 ms
            // later from the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = BindingPhoneOrEmailActivity.getBindingPhoneOrEmailLaunchIntent(activity,
                            "PHONE");
                    activity.startActivity(intent);
                }
            }, 2000);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取电话号码
     *
     * @param activity
     * @return
     */
    public static String getUserPhone(@NonNull Activity activity) {
        return AccountManager.getInstance().getCurrentAccount(activity).getCellphone();
    }

    /**
     * 用户设备号
     *
     * @param context
     * @return
     */
    public static String getUserDeviceId(@NonNull Activity context) {
        return DeviceIDUtils.getUniqueId(context);
    }


    public interface IUser {
        void onLoginSuccess();

        void onLoginFailed();

        void onLogout();
    }


    /**
     * Keeps only a weak reference to the activity, so the handler alone does not keep a finished
     * activity in memory.
     */
    static class CustomHandler extends Handler {
        private WeakReference<BaseActivity> mReference;

        public CustomHandler(BaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }
}

package com.tortatix.tiger.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Page statistics: the page's name and the session go to the analytics SDK. */
public class PageTracker {

    public static void onPageStart(Context context, String pageName) {
        MobclickAgent.onPageStart(pageName);
        UmengUtils.onResume(context);
    }

    public static void onPageEnd(Context context, String pageName) {
        MobclickAgent.onPageEnd(pageName);
        UmengUtils.onPause(context);
    }

}

package com.syvetro.net;

import android.content.Context;

/**
 * 网络助手类（NetworkHelper的另一名称）：NetworkUtils.getInstance(context)即NetworkHelper单例
 */
public class NetworkUtils extends NetworkHelper {

    private NetworkUtils(Context context) {
        super(context);
    }
}

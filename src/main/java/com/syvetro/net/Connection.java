package com.syvetro.net;

import android.content.Context;

/**
 * 网络助手类（NetworkHelper的另一名称）
 */
public class Connection extends NetworkHelper {

    private Connection(Context context) {
        super(context);
    }

    public static NetworkHelper from(Context context) {
        return getInstance(context);
    }
}

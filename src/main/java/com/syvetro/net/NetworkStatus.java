package com.syvetro.net;

import android.content.Context;

/**
 * 网络助手类（NetworkHelper的另一名称）
 */
public class NetworkStatus extends NetworkHelper {

    private NetworkStatus(Context context) {
        super(context);
    }
}

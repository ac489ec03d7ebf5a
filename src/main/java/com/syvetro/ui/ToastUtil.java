package com.syvetro.ui;

import android.content.Context;

/**
 * Toast助手（ToastHelper的另一名称）
 */
public class ToastUtil extends ToastHelper {

    private ToastUtil(Context context) {
        super(context);
    }
}

/*
 * Subclasses ToastHelper without adding behavior, and its private constructor means only its own
 * code can create instances.
 */
package com.syvetro.ui;

import android.content.Context;

/**
 * Toast助手（ToastHelper的另一名称）
 */
public class ToastManager extends ToastHelper {

    private ToastManager(Context context) {
        super(context);
    }
}

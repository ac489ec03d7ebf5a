package com.syvetro.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast助手：同一时间只显示一个Toast，可在任意线程调用
 */
public class ToastHelper {

    private static ToastHelper sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    protected ToastHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ToastHelper(context);
        }
        return sInstance;
    }

    /**
     * @param longDuration true显示长时间
     */
    public void show(String text, boolean longDuration) {
        show(text, longDuration, true);
    }

    /**
     * @param longDuration true显示长时间
     * @param single       true时先取消上一个Toast
     */
    public void show(final String text, final boolean longDuration, final boolean single) {
        if (text == null) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (single && mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(mContext, text,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
}

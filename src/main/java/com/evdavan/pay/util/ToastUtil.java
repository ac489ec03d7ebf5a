package com.evdavan.pay.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}

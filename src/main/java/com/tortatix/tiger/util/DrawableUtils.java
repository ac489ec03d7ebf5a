/*
 * Loads a drawable by resource id, calling Context.getDrawable on Lollipop and later and
 * Resources.getDrawable on earlier versions.
 */
package com.tortatix.tiger.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tortatix.tiger.util.OsVersionUtils;

public class DrawableUtils {

    /**
     * The lint warning is suppressed because the newer call is guarded by hasLollipop at runtime.
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int drawableId) {
        if (OsVersionUtils.hasLollipop()) {
            return context.getDrawable(drawableId);
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }
}

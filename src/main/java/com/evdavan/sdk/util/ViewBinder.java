package com.evdavan.sdk.util;

import android.view.View;

/**
 * Fills an object's annotated view fields from a layout, as ViewInjector does.
 */
public final class ViewBinder {

    public static void bindViews(Object obj, View view) {
        ViewInjector.inject(obj, view);
    }

    public static void bind(Object obj, View view) {
        ViewInjector.inject(obj, view);
    }
}

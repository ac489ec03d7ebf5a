package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tortatix.tiger.module.shop.view.HackyViewPager;

/**
 * ViewPager for zoomable photos: the present HackyViewPager, which survives the multi-touch
 * pointer errors of a plain ViewPager.
 */
public class MultiTouchViewPager extends HackyViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

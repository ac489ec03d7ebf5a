package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortatix.tiger.module.shop.view.HackyViewPager;

/**
 * ViewPager inside a ScrollView: as tall as its tallest page (a plain ViewPager there has no height
 * of its own), with HackyViewPager's guard against bad touch pointers.
 */
public class ScrollViewCompatViewPager extends HackyViewPager {

    public ScrollViewCompatViewPager(Context context) {
        super(context);
    }

    public ScrollViewCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

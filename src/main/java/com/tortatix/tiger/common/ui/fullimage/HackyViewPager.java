package com.tortatix.tiger.common.ui.fullimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The shop's HackyViewPager (safe with zoomable photos) that can also be locked: while locked,
 * swipes do not change the page.
 */
public class HackyViewPager extends com.tortatix.tiger.module.shop.view.HackyViewPager {
    private boolean mLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !mLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mLocked && super.onTouchEvent(event);
    }
}

/*
 * A ViewPager whose touch interception catches any IllegalArgumentException thrown by the pager
 * and prints its stack trace instead of letting it propagate.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：
 * 拦截触摸事件时忽略 IllegalArgumentException 的 ViewPager <br/>
 */
public class HackyViewPager extends ViewPager {
    
    public HackyViewPager(Context context) {
        super(context);
    }
    
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the call throws, this stays false, so the event goes on to the child views.
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return intercept;
    }
    
}

package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The web view of a thread: a swipe to the right that starts in the left part (setGobackWidth)
 * goes back; scrolls are reported.
 */
public class CustomWebView extends WebView {
    public interface IGoBackListener {
        void finish();
    }

    public interface IScrollListener {
        void onScroll();
    }

    private IGoBackListener goBackListener;
    private IScrollListener scrollListener;
    private int gobackWidth;
    private float downX;
    private float downY;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGoBackListener(IGoBackListener listener) {
        this.goBackListener = listener;
    }

    public void setScrollListener(IScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setGobackWidth(int width) {
        this.gobackWidth = width;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (goBackListener != null && gobackWidth > 0 && downX < gobackWidth && dx > gobackWidth
                        && Math.abs(event.getY() - downY) < dx / 2) {
                    goBackListener.finish();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}

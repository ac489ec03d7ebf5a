/*
 * A vertical scroll view that declines to take over a touch gesture whenever the touch falls
 * within the vertical span of a registered inner view, leaving that view to handle it; with no
 * view registered it intercepts like a plain ScrollView.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/*
* ScrollView that does not intercept touches falling on the inner scroll view,
* so the inner view can scroll by itself
*/

public class CanInnerScrollScrollView extends ScrollView {
    public CanInnerScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanInnerScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanInnerScrollScrollView(Context context) {
        super(context);
    }

    private View innerScrollView;

    /**
     * May be called at any time; passing null restores normal interception.
     */
    public void setInnerScrollView(View view) {
        innerScrollView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (innerScrollView != null) {
            Rect r = new Rect();
            innerScrollView.getGlobalVisibleRect(r);
            // Only the Y range is checked, with exclusive bounds: for top 100 and bottom 300, raw
            // Y 150 passes through while 100 or 300 is intercepted.
            if (ev.getRawY() > r.top && ev.getRawY() < r.bottom) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

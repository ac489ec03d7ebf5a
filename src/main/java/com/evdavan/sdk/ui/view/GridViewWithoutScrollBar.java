/*
 * A GridView that measures itself tall enough to show every row at once, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithoutScrollBar extends GridView {
    public GridViewWithoutScrollBar(Context context) {
        super(context);
    }

    public GridViewWithoutScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithoutScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode. AT_MOST lets the grid grow to the full height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

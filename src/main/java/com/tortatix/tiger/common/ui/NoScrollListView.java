/*
 * A ListView that measures to the full height of all its items, so it can sit inside a scrolling
 * parent.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 只适合Listview Item数量不多时使用，没有进行ViewCache
 * 
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same expand trick as a grid: the largest AT_MOST height a MeasureSpec can encode, so
        // every row is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView inside a ScrollView, showing all its rows: the present NoScrollListView does this.
 */
public class ListViewForScrollView extends NoScrollListView {

    public ListViewForScrollView(Context context) {
        super(context, null);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

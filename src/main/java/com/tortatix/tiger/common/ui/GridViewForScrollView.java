package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tortatix.tiger.module.person.ui.MyGridView;

/**
 * GridView inside a ScrollView, showing all its rows: the present MyGridView does this.
 */
public class GridViewForScrollView extends MyGridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The dots under the emotion pages: one per page, the current one highlighted.
 */
public class EmotionIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF888888;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    private int mCurrent;

    public EmotionIndicatorView(Context context) {
        super(context);
        init();
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * One dot per page; the first is the current one.
     */
    public void initIndicator(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int margin = size / 2;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);
            addView(dot);
        }
        mCurrent = 0;
        refresh();
    }

    /**
     * Moves the highlight from the page at start to the page at next.
     */
    public void playByStartPointToNext(int start, int next) {
        if (next < 0 || next >= getChildCount()) {
            return;
        }
        mCurrent = next;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(d);
        }
    }
}

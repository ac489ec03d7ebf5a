package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that reports a tap on its empty area (below or between the items).
 */
public class BlankRecyclerView extends RecyclerView {

    public interface BlankListener {
        void onBlankClick();
    }

    private BlankListener mBlankListener;

    public BlankRecyclerView(Context context) {
        super(context);
    }

    public BlankRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlankListener(BlankListener blankListener) {
        mBlankListener = blankListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mBlankListener != null && e.getAction() == MotionEvent.ACTION_UP
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            mBlankListener.onBlankClick();
        }
        return super.onTouchEvent(e);
    }
}

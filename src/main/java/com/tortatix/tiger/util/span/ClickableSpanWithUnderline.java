/*
 * Clickable text span that colours its text with either a fixed colour or the paint's link colour,
 * removes any shadow and background, and passes each click to an optional listener together with
 * the span itself. updateDrawState applies the ClickableSpan styling first and then overrides the
 * colour.
 */
package com.tortatix.tiger.util.span;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击有下划线的ClickableSpan
 */
public class ClickableSpanWithUnderline extends ClickableSpan {

    private static final String TAG = "ClickableSpan";
    /**
     * Sentinel value for "no colour given"; a caller who passes this exact int as a colour gets
     * the link colour instead.
     */
    private static final int NO_COLOR = -206;

    private int color;

    private OnClickListener onClickListener;

    public interface OnClickListener<T extends ClickableSpan> {

        void onClick(View view, T span);
    }

    public ClickableSpanWithUnderline(int color, OnClickListener onClickListener) {
        super();
        this.color = color;
        this.onClickListener = onClickListener;
    }

    public ClickableSpanWithUnderline(OnClickListener onClickListener) {
        this(NO_COLOR, onClickListener);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        // The superclass sets the link colour and the underline, and the lines below override only
        // the colour, shadow and background.
        super.updateDrawState(paint);
        if (color == NO_COLOR) {
            paint.setColor(paint.linkColor);
        } else {
            paint.setColor(color);
        }
        paint.clearShadowLayer();
        paint.bgColor = Color.TRANSPARENT;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, a click does nothing.
        if(onClickListener!=null) {
            onClickListener.onClick(view, this);
        }
    }
}

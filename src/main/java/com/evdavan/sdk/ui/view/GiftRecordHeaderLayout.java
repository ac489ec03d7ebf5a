package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.common.ResourceUtil;

/**
 * The head of the red-envelope record (lib_gift_record_header): how many red envelopes the user
 * has, with a dividing line under it when the list follows.
 */
public class GiftRecordHeaderLayout extends LinearLayout {
    private TextView countText;
    private View line;

    public GiftRecordHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftRecordHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "lib_gift_record_header", "layout"), this, true);
        countText = (TextView) findViewById(ResourceUtil.getResId(context, "lib_gift_count", "id"));
        line = findViewById(ResourceUtil.getResId(context, "line", "id"));
    }

    public void setRedEnvelopeCount(float count) {
        if (countText != null) {
            countText.setText(count == (int) count ? String.valueOf((int) count) : String.valueOf(count));
        }
    }

    public void setShowLine(boolean show) {
        if (line != null) {
            line.setVisibility(show ? VISIBLE : GONE);
        }
    }
}

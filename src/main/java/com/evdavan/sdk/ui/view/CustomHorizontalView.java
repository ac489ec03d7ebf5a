package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of items (the user's games) that scrolls sideways; refreshLayout lays out the adapter's
 * items again.
 */
public class CustomHorizontalView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;

    public CustomHorizontalView(Context context) {
        this(context, null);
    }

    public CustomHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Lays the items out again; scrolls back to the start unless keepPosition.
     */
    public void refreshLayout(boolean keepPosition) {
        container.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, container);
                container.addView(item);
            }
        }
        if (!keepPosition) {
            scrollTo(0, 0);
        }
    }
}

package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evdavan.sdk.ui.theme.PhotoPicker;

/**
 * The photos picked for a post or a reply, in a grid under the input; the picker adds more.
 */
public class CustomPhotoSelectView extends LinearLayout {
    private final GridView gridView;
    private PhotoPicker photoPicker;

    public CustomPhotoSelectView(Context context) {
        this(context, null);
    }

    public CustomPhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gridView = new GridView(context);
        gridView.setNumColumns(4);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void setPhotoSelectListener(PhotoPicker photoPicker) {
        this.photoPicker = photoPicker;
    }

    /**
     * Shows the photos picked so far; with show, the panel opens when it holds any.
     */
    public void refreshLayout(boolean show) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (show && adapter != null && adapter.getCount() > 0) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Closes the panel; the button that opens the picker shows again.
     */
    public void resetLayout(View addButton) {
        setVisibility(GONE);
        if (addButton != null) {
            addButton.setVisibility(VISIBLE);
        }
    }

    public PhotoPicker getPhotoPicker() {
        return photoPicker;
    }
}

package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list in a popup window: shown under an anchor, or centred under it, and hidden
 * again by a second tap.
 */
public class HiddenPopUp {
    private final Context context;
    private final PopupWindow popupWindow;
    private ListView listView;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public HiddenPopUp(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The list's layout: a ListView, or a layout whose first view is one.
     */
    public void setListView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (view instanceof ListView) {
            listView = (ListView) view;
        } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof ListView) {
            listView = (ListView) ((ViewGroup) view).getChildAt(0);
        } else {
            listView = new ListView(context);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
        popupWindow.setContentView(view instanceof ListView || view instanceof ViewGroup ? view : listView);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setBackground(int drawableId) {
        if (drawableId != 0) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * 0 or less: as high as the list.
     */
    public void setPopupWindowHeight(int height) {
        this.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setPopupWindowWidth(int width) {
        this.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void hidePopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Under the anchor; hides it when it is showing.
     */
    public void showAndHide(View anchor) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Under the anchor, centred on it; hides it when it is showing.
     */
    public void showAndHideInMiddle(View anchor) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        int xOff = width > 0 ? (anchor.getWidth() - width) / 2 : 0;
        popupWindow.showAsDropDown(anchor, xOff, 0, Gravity.NO_GRAVITY);
    }
}

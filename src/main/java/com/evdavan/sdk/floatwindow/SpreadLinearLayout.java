/*
 * Builds the float menu's row of items when the layout is inflated, in the order chosen by the
 * integer "flag" attribute from the app namespace. Flag 0 gives Home, Service, Data, Message,
 * Customer service, Close with dividers between them, and flag 1 gives the exact reverse. The data
 * and customer-service items each sit with their divider in a nested layout tagged "data_item_tag"
 * or "kefu_item_tag", so both can be found by tag as one unit. The message item is kept in a field
 * so its view can be handed out, and two helpers change a single padding side.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.util.DisplayUtils;

public class SpreadLinearLayout extends LinearLayout implements Proguard {

    /**
     * Created once in initView and placed in both orders, so getMessageView works for either flag.
     */
    private MessageItemView mFloatViewMessageItem;

    public SpreadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    // 根据 flag 属性决定菜单项的排列顺序
    private void initView(Context context, AttributeSet attrs) {
        // Every menu item gets these parameters: 50 dp wide and as tall as the parent; dividers
        // use default parameters.
        LayoutParams params = new LayoutParams(DisplayUtils.dip2px(context, 50), LayoutParams.MATCH_PARENT);

        mFloatViewMessageItem = new MessageItemView(context);
        // A missing attribute gives null and a non-numeric one fails in parseInt, so every use in
        // a layout must set a number; values other than 0 and 1 add no items.
        String value = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "flag");
        int flag = Integer.parseInt(value);
        LinearLayout warpLayout ;
        // The same warpLayout variable is reused for both tagged wrappers; each is attached before
        // the variable is reassigned.
        switch (flag) {
            case 0:
                addView(new HomeMenuItem(context), params);
                addView(new DividerView(context));
                addView(new ServiceMenuItem(context), params);
                addView(new DividerView(context));
                warpLayout = new LinearLayout(getContext());
                warpLayout.setOrientation(HORIZONTAL);
                warpLayout.addView(new DataMenuItem(context), params);
                warpLayout.addView(new DividerView(context));
                warpLayout.setTag("data_item_tag");
                addView(warpLayout);
                addView(mFloatViewMessageItem, params);
                addView(new DividerView(context));
                warpLayout = new LinearLayout(getContext());
                warpLayout.setOrientation(HORIZONTAL);
                warpLayout.addView(new KefuMenuItem(context), params);
                warpLayout.addView(new DividerView(context));
				warpLayout.setTag("kefu_item_tag");
				addView(warpLayout);
				addView(new CloseMenuItem(context), params);
                break;
            // Mirror of flag 0, with divider placement matching, so the row reads the same from
            // the other side.
            case 1:
                addView(new CloseMenuItem(context), params);
                addView(new DividerView(context));
                warpLayout = new LinearLayout(getContext());
                warpLayout.setOrientation(HORIZONTAL);
                warpLayout.addView(new KefuMenuItem(context), params);
                warpLayout.addView(new DividerView(context));
                warpLayout.setTag("kefu_item_tag");
                addView(warpLayout);
                addView(mFloatViewMessageItem, params);
                addView(new DividerView(context));
                warpLayout = new LinearLayout(getContext());
                warpLayout.setOrientation(HORIZONTAL);
                warpLayout.addView(new DataMenuItem(context), params);
                warpLayout.addView(new DividerView(context));
                warpLayout.setTag("data_item_tag");
                addView(warpLayout);
                addView(new ServiceMenuItem(context), params);
                addView(new DividerView(context));
                addView(new HomeMenuItem(context), params);
                break;
        }
    }

    public View getMessageView() {
        return mFloatViewMessageItem.getView();
    }

    /**
     * 设置左边距
     */
    public void setPaddingLeft(int paddingLeft) {
        // Keeps the top, right and bottom padding as they are.
        setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * 设置右边距
     */
    public void setPaddingRight(int paddingRight) {
        // Keeps the left, top and bottom padding as they are.
        setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

}

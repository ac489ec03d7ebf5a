/*
 * Dialog built on BasePickerView that hosts any WheelOptions implementation and reports the chosen
 * wheel indexes to a listener. The constructor inflates the layout into contentContainer, tags the
 * submit and cancel buttons, and hands the wheel area to the WheelOptions through setView, so the
 * wheels can be found when setPicker runs later. Both buttons share one click listener that tells
 * them apart by tag. On submit it reads getCurrentItems and passes three indexes on before
 * dismissing.
 */
package com.tortatix.tiger.module.shop.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;

import java.util.List;

/**
 * 用于选择游戏区，支持三级或者两级联动
 */

public class TwoLinePickerView<T> extends BasePickerView {
    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private OnOptionsSelectListener optionsSelectListener;

    /**
     * Shared by the click listener and the forwarding setters; each of them delegates to it.
     */
    WheelOptions<T> wheelOptions;

    public TwoLinePickerView(Context context, WheelOptions<T> wheelOptions) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_two_pickerview, contentContainer);
        //-----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The string tags let one listener tell the two buttons apart.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(mNoDoubleClickListener);
        btnCancel.setOnClickListener(mNoDoubleClickListener);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // ----滚轮
        View optionsPicker = findViewById(R.id.optionspicker);
        this.wheelOptions = wheelOptions;
        wheelOptions.setView(optionsPicker);

    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Any tag other than the cancel tag counts as submit; the String cast holds because
            // both buttons get String tags in the constructor.
            if (((String) v.getTag()).equals(TAG_CANCEL)) {
                dismiss();
                return;
            } else {
                // Without a listener, submit simply dismisses like cancel.
                if (optionsSelectListener != null) {
                    int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                    // Reads three slots, so the WheelOptions must return an array of at least
                    // length 3, as both implementations here do.
                    optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1],
                            optionsCurrentItems[2]);
                }
                dismiss();
                return;
            }
        }
    };

    public void setPicker(List<T> optionsItems) {
        wheelOptions.setPicker(optionsItems);
    }

    /**
     * 设置选中的item位置
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Whether the lower wheels are rebuilt depends on the WheelOptions' own linkage flag.
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        // Passes the same flag to every level through the three-argument overload; a two-wheel
        // implementation simply ignores the third.
        wheelOptions.setCyclic(cyclic, cyclic, cyclic);
    }

    /**
     * 滚轮的点击事件监听
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}

/*
 * Page picker shown as a full-window popup holding a wheel of page labels. The constructor builds
 * the popup, its buttons and the wheel once. setMaxPageNum or setPageArray fills the label list,
 * and showPopup rebinds the wheel to that list, scrolls to the given item and shows the popup.
 * Scrolling or tapping the wheel only records mCurrentIndex, and the confirm button passes it to
 * selectPage, which reports it to the listener. The index is zero-based, so with labels "1" to n
 * it is one less than the page number shown.
 */
package com.tortatix.tiger.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvetro.util.LogUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.wheel.ArrayWheelAdapter;
import com.tortatix.tiger.common.ui.wheel.IWheelChangedListener;
import com.tortatix.tiger.common.ui.wheel.IWheelClickedListener;
import com.tortatix.tiger.common.ui.wheel.WheelView;
import com.tortatix.tiger.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class PageHelper {

    private CustomDialog mPopMenu;

    private WheelView mWheelView;

    private IPageSelectedListener mListener;

    /**
     * Zero-based wheel position that was last scrolled to, tapped or passed to selectPage. Confirm
     * reports this value.
     */
    private int mCurrentIndex;

    private Activity mContext;

    /**
     * The adapters read this list directly. setMaxPageNum changes it in place, while setPageArray
     * replaces it, and that replacement reaches the wheel only when showPopup rebuilds the
     * adapter.
     */
    private List<String> mPageArray = new ArrayList<String>();

    public class PageNumberAdapter extends ArrayWheelAdapter<String> {

        public PageNumberAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // mContext is the outer PageHelper's activity, reachable here because the adapter is
            // an inner class.
            view.setTextColor(mContext.getResources().getColor(R.color.black));
            view.setGravity(Gravity.CENTER);
            // As with the plain TextView setters, the padding is in pixels and the text size in
            // scaled pixels.
            view.setPadding(0, 10, 0, 10);
            view.setTextSize(24);
            view.setLines(1);
            view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    public interface IPageSelectedListener {
        void onPageSelected(int index);
    }

    private String mTitle;

    public void setTitle(String title) {
        mTitle = title;
    }

    public PageHelper(Activity context, String title) {
        mContext = context;
        mTitle = title;
        // The title view is filled once, inside initPopMenu. A later setTitle only changes the
        // field and does not update the popup.
        initPopMenu();
    }

    private void initPopMenu() {
        // 新建popupwindow
        mPopMenu = new CustomDialog.Builder(mContext).createPopupWindow();
        mPopMenu.setCanceledOnTouchOutside(true);
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_page_popup_view, null);
        WindowManager.LayoutParams layoutParams = mPopMenu.getWindow()
                .getAttributes();
        // MATCH_PARENT in both directions makes the popup cover the window, so taps on the root
        // view, handled below, close it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.popmenu_anim_style;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.confirm:
                        // selectPage reports and dismisses only when a listener is set. The
                        // dismiss after it covers the case where no listener is set.
                        selectPage(mCurrentIndex);
                        mPopMenu.dismiss();
                        break;
                    case R.id.root:
                        mPopMenu.dismiss();
                        break;
                    case R.id.cancel:
                        mPopMenu.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialogView.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.root).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.confirm).setOnClickListener(onClickListener);

        if (!TextUtils.isEmpty(mTitle)) {
            TextView textTitle = (TextView) dialogView.findViewById(R.id.title);
            textTitle.setText(mTitle);
        }

        mPopMenu.setContentView(dialogView);

        // 初始化滚轮
        mWheelView = (WheelView) dialogView.findViewById(R.id.wv_page);
        mWheelView.setViewAdapter(new PageNumberAdapter(mContext, mPageArray));
        mWheelView.setVisibleItems(5);
        // 选中第一个
        mWheelView.setCurrentItem(0);
        mWheelView.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
        mWheelView.setIsItemSizeChange(20, 4);

        mWheelView.addChangingListener(new IWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                LogUtils.d("PageHelper", oldValue + "==========" + newValue);
                // Only records the position while the wheel scrolls. Nothing reaches the listener
                // until confirm is pressed.
                mCurrentIndex = newValue;
            }
        });

        mWheelView.addClickingListener(new IWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                mCurrentIndex = itemIndex;
                // A tap also scrolls the wheel to the tapped item, besides recording it.
                mWheelView.setCurrentItem(mCurrentIndex);
            }
        });
    }

    public void selectPage(int currentIndex) {
        mCurrentIndex = currentIndex;
        if (mListener != null) {
            mListener.onPageSelected(mCurrentIndex);
            mPopMenu.dismiss();
        }
    }

    public void setListener(IPageSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Builds labels "1" up to the given count, e.g. 3 gives "1", "2", "3". Zero or a negative
     * count leaves the list empty, and showPopup then shows nothing.
     */
    public void setMaxPageNum(int context) {
        mPageArray.clear();
        int temp = 0;
        while (temp < context) {
            temp++;
            mPageArray.add(String.valueOf(temp));
        }
    }

    /**
     * Keeps the caller's own list, not a copy, so later changes to it show up at the next
     * showPopup.
     */
    public void setPageArray(List<String> pageIDList) {
        this.mPageArray = pageIDList;
    }

    // 滚轮弹框弹出
    public void showPopup(int currentPageNum) {
        // 没网络时
        if (!DeviceUtils.isNetworkConnected(mContext)) {
            return;
        }

        // An empty label list also skips the popup, so nothing appears until the pages have been
        // set.
        if (mPageArray.size() > 0) {
            // The adapter is rebuilt so the wheel uses the current list, including one swapped in
            // by setPageArray. currentPageNum below is a wheel index, so with labels "1" to "5",
            // passing 2 selects "3".
            mWheelView.setViewAdapter(new PageNumberAdapter(mContext, mPageArray));
            LogUtils.e("PageHelper", "mPageArray----->" + mPageArray.size());
            // 滚轮换肤,默认用亮的
            mWheelView.setWheelBackground(R.drawable.wheel_bg_day);
            mWheelView.setWheelForeground(R.drawable.wheel_fg_day);
            mWheelView.setDrawShadows(false);
            // 设置初始页
            mWheelView.setCurrentItem(currentPageNum);
            LogUtils.e("PageHelper", "currentPageNum----->" + currentPageNum);
            mPopMenu.show();
        }
    }
}

/*
 * Feeds a two-column list of flash-sale products to an Android list: position 0 is a header row,
 * and every later row binds two consecutive products. Data comes in through setData or
 * notifyDataSetChanged(List). getCount turns the product count into a row count, and getView maps
 * each row back to product index (position - 1) * 2 and the index after it. Each product slot
 * starts a TimerTextView for its product and relabels its status line through mStatusTips when the
 * timer reports a change. Taps on a slot go through one shared no-double-click listener, which
 * reads the product from the slot's tag and hands it to the registered OnViewClickListener.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.home.bean.ProductListBean;
import com.tortatix.tiger.module.shop.view.TimerTextView;

import java.util.Collections;
import java.util.List;

/**
 * 限时兑换
 */
public class HomeListFlashSaleAdapter extends BaseAdapter {
    private Activity mContext;
    private ImageLoader mImageLoader;
    /**
     * Maps status codes 0 to 3 to the labels loaded in the constructor; any other code makes get
     * return null.
     */
    private SparseArray<String> mStatusTips = new SparseArray<>(4); //优惠状态显示
    /**
     * Starts as the immutable shared empty list, so getCount works before any data arrives.
     */
    private List<ProductBean> data = Collections.emptyList();
    private OnViewClickListener mOnViewClickListener;
    /**
     * Shared by every product slot. getView stores each slot's ProductBean as its view tag, which
     * is read back here, and taps are dropped while no OnViewClickListener is registered.
     */
    private NoDoubleClickListener onClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (mOnViewClickListener != null) {
                ProductBean bean = (ProductBean) view.getTag();
                mOnViewClickListener.onItemClick(bean);
            }
        }
    };

    /**
     * Loads the four status labels once from the activity's resources and builds the single image
     * loader used for every product image.
     */
    public HomeListFlashSaleAdapter(Activity context) {
        mContext = context;
        mStatusTips.put(0, mContext.getString(R.string.status_waiting_sale));
        mStatusTips.put(1, mContext.getString(R.string.status_in_sale));
        mStatusTips.put(2, mContext.getString(R.string.status_pause_sale));
        mStatusTips.put(3, mContext.getString(R.string.status_end_sale));

        mImageLoader = new ImageLoader.Builder().placeHolder(0).build();
    }

    /**
     * Stores the given list reference as is, without the null and empty handling that setData
     * applies, then redraws the list.
     */
    public void notifyDataSetChanged(List<ProductBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A null result, a null item list or an empty one all fall back to the empty list, so getCount
     * returns 0 and not even the header row is shown.
     */
    public void setData(ProductListBean result) {
        if (result == null || result.getItems() == null || result.getItems().isEmpty()) {
            this.data = Collections.emptyList();
        } else {
            this.data = result.getItems();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (data.isEmpty()) {
            return 0;
        } else {
            // 每行两个商品，另加顶部标题行
            int line = (data.size() + 1) / 2;
            // Rounding up with (n + 1) / 2 gives an odd last product its own row: 5 products make
            // 3 product rows plus the header, so 4.
            return line + 1;
        }
    }

    @Override
    public ProductBean getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position 0 is the header (type 0) and every other position is a product row (type 1). With
     * getViewTypeCount returning 2, the list only recycles a view into a row of the same type, so
     * the Holder cast below always sees a product layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (getItemViewType(position) == 0) {
            // The header layout carries no per-row data, so a recycled header view is returned
            // unchanged.
            itemView = convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.item_shop_home_product_flash_top,
                    parent, false) : convertView;
        } else {
            final Holder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_home_product_flash,
                        parent, false);
                holder = new Holder();
                holder.itemLayout1 = itemView.findViewById(R.id.item1);
                holder.img1 = (RoundImageView) itemView.findViewById(R.id.img1);
                holder.img1.setRadius(4);
                holder.count1 = (TextView) itemView.findViewById(R.id.count1);
                holder.desc1 = (TextView) itemView.findViewById(R.id.desc1);
                holder.timeTitle1 = (TextView) itemView.findViewById(R.id.time_title1);
                holder.time1 = (TimerTextView) itemView.findViewById(R.id.time1);
                holder.price1 = (TextView) itemView.findViewById(R.id.price1);

                holder.itemLayout2 = itemView.findViewById(R.id.item2);
                holder.img2 = (RoundImageView) itemView.findViewById(R.id.img2);
                holder.img2.setRadius(4);
                holder.count2 = (TextView) itemView.findViewById(R.id.count2);
                holder.desc2 = (TextView) itemView.findViewById(R.id.desc2);
                holder.timeTitle2 = (TextView) itemView.findViewById(R.id.time_title2);
                holder.time2 = (TimerTextView) itemView.findViewById(R.id.time2);
                holder.price2 = (TextView) itemView.findViewById(R.id.price2);

                // Images are sized only when a row is inflated; recycled rows keep the size
                // computed here.
                resetSize(holder.img1);
                resetSize(holder.img2);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (Holder) convertView.getTag();
                // Stops the timers of the products this view showed before, before the new
                // products' timers start below.
                holder.time1.stopTimer();
                holder.time2.stopTimer();
            }
            // Row 1 starts at product 0 and row 2 at product 2. The first slot's index always
            // exists, because getCount creates a row only when a product falls into its first
            // slot.
            int indexPos = (position - 1) * 2;
            final ProductBean bean1 = data.get(indexPos);
            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img1, bean1.getIcon());
            holder.count1.setText(mContext.getString(R.string.good_left, bean1.getRemainCount()));
            holder.desc1.setText(bean1.getName());
            holder.price1.setText(String.valueOf(bean1.getPrice()));
            // Sets the label from the current status; the listener below rewrites it whenever the
            // timer reports a status change.
            holder.timeTitle1.setText(mStatusTips.get(bean1.getStatus()));
            holder.time1.startTimer(bean1);
            // The callback captures this holder, so it updates the title of whatever product this
            // view is currently bound to.
            holder.time1.setOnStatusChangedListener(new TimerTextView.OnStatusChangedListener() {
                @Override
                public void onStatusChanged(ProductBean productBean) {
                    holder.timeTitle1.setText(mStatusTips.get(productBean.getStatus()));
                }
            });
            holder.itemLayout1.setTag(bean1);
            holder.itemLayout1.setOnClickListener(onClickListener);

            // Example: with 5 products, row 3 has indexPos 4; index 5 is not below 5, so bean2 is
            // null and the second slot is hidden.
            ProductBean bean2 = indexPos + 1 < data.size() ? data.get(indexPos + 1) : null;
            if (bean2 != null) {
                holder.itemLayout2.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img2, bean2.getIcon());
                holder.count2.setText(mContext.getString(R.string.good_left, bean2.getRemainCount()));
                holder.desc2.setText(bean2.getName());
                holder.price2.setText(String.valueOf(bean2.getPrice()));
                holder.timeTitle2.setText(mStatusTips.get(bean2.getStatus()));
                holder.time2.startTimer(bean2);
                holder.time2.setOnStatusChangedListener(new TimerTextView.OnStatusChangedListener() {
                    @Override
                    public void onStatusChanged(ProductBean productBean) {
                        holder.timeTitle2.setText(mStatusTips.get(productBean.getStatus()));
                    }
                });
                holder.itemLayout2.setTag(bean2);
                holder.itemLayout2.setOnClickListener(onClickListener);
            } else {
                // The emptied slot loses its click listener. INVISIBLE rather than GONE keeps the
                // slot's space in the row layout.
                holder.itemLayout2.setOnClickListener(null);
                holder.itemLayout2.setVisibility(View.INVISIBLE);
            }
        }
        return itemView;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * Sets the view's width to half of the screen width minus the helper's value for 8, with
     * height at three quarters of the width. Missing layout params are replaced before both sizes
     * are overwritten. Example: on a 1080-pixel screen, if the helper returns 24, width is (1080 -
     * 24) / 2 = 528 and height is 528 * 3 / 4 = 396.
     */
    private void resetSize(View v) {
        DisplayMetrics dis = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dis);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //（屏幕宽 - 二倍的间距）/ 2
        layoutParams.width = (dis.widthPixels - LayoutUtils.GetPixelByDIP(mContext, 8)) / 2;
        layoutParams.height = layoutParams.width * 3 / 4;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Receives the product of a tapped slot; it is set through setOnViewClickListener.
     */
    public interface OnViewClickListener {
        void onItemClick(ProductBean bean);
    }

    /**
     * Caches the views of one row's two product slots, stored as the row view's tag, so rebinding
     * skips the findViewById lookups.
     */
    class Holder {
        View itemLayout1;
        RoundImageView img1;
        TextView count1, desc1, timeTitle1, price1;
        TimerTextView time1;

        View itemLayout2;
        RoundImageView img2;
        TextView count2, desc2, timeTitle2, price2;
        TimerTextView time2;
    }
}

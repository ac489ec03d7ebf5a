/*
 * Lists products two per row: getCount derives the row count from mData, and getView binds indexes
 * position * 2 and position * 2 + 1. setData replaces the contents and addData appends to them;
 * both copy the given elements into the adapter's own ArrayList, so later structural changes to
 * the caller's list do not reach it. Each slot shows a badge chosen from getWay and snapUp, the
 * remaining count, the name, and a price that is hidden when the product has none. Taps reach
 * OnViewClickListener with the ProductBean stored as the slot's tag.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProductListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Owned by the adapter and never replaced; setData, addData and clearData only change its
     * contents.
     */
    private List<ProductBean> mData = new ArrayList<>();
    private OnViewClickListener mOnViewClickListener;
    private ImageLoader mImageLoader;
    /**
     * Reads the ProductBean that getView set as the tapped slot's tag; taps do nothing while no
     * OnViewClickListener is set.
     */
    private NoDoubleClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (mOnViewClickListener != null) {
                ProductBean bean = (ProductBean) view.getTag();
                mOnViewClickListener.onItemClick(bean);
            }
        }
    };

    public ProductListAdapter(Activity context) {
        mContext = context;
        mImageLoader = new ImageLoader.Builder().build();
    }

    /**
     * Clears first, so a null or empty list leaves zero rows; it notifies in every case.
     */
    public void setData(List<ProductBean> list) {
        mData.clear();
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current products. Null or empty input changes nothing and skips the redraw.
     */
    public void addData(List<ProductBean> list) {
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Counts products, whereas getCount counts rows.
     */
    public int getDataCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        // Rows round up: 5 products give (5 + 1) / 2 = 3 rows, and the last row holds one product.
        return (mData.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position boxed as an Integer, not a product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final Holder holder;
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_product_list, null);
            holder = new Holder();
            holder.itemLayout1 = itemView.findViewById(R.id.item1);
            holder.img1 = (RoundImageView) itemView.findViewById(R.id.img1);
            holder.img1.setRadius(4);
            holder.state1 = (ImageView) itemView.findViewById(R.id.state1);
            holder.count1 = (TextView) itemView.findViewById(R.id.count1);
            holder.name1 = (TextView) itemView.findViewById(R.id.name1);
            holder.price1 = (TextView) itemView.findViewById(R.id.price1);

            holder.itemLayout2 = itemView.findViewById(R.id.item2);
            holder.img2 = (RoundImageView) itemView.findViewById(R.id.img2);
            holder.img2.setRadius(4);
            holder.state2 = (ImageView) itemView.findViewById(R.id.state2);
            holder.count2 = (TextView) itemView.findViewById(R.id.count2);
            holder.name2 = (TextView) itemView.findViewById(R.id.name2);
            holder.price2 = (TextView) itemView.findViewById(R.id.price2);

            // Image size is computed only when a row is inflated, and the same LayoutParams object
            // is given to both images, so they share one width and height.
            DisplayMetrics metrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams layoutParams = holder.img1.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The division by 2 is an integer division that drops any remainder.
            layoutParams.width = (metrics.widthPixels - LayoutUtils.GetDIPByPixel(mContext, 68f)) / 2;
            // Example: on a 1080-pixel screen, if the helper returns 68, width is (1080 - 68) / 2
            // = 506 and height is 506 * 3 / 4 = 379.
            layoutParams.height = layoutParams.width * 3 / 4;
            holder.img1.setLayoutParams(layoutParams);
            holder.img2.setLayoutParams(layoutParams);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (Holder) convertView.getTag();
        }
        // Row 0 binds products 0 and 1, and row 2 binds products 4 and 5. The first index always
        // exists because getCount rounds up.
        ProductBean bean1 = mData.get(position * 2);
        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img1, bean1.getIcon());
        // getWay 1 with snapUp 1 picks the combined icon, getWay 1 alone the lottery icon, and
        // snapUp 1 alone the snap-up icon. Otherwise resource 0 clears a badge left by a recycled
        // row.
        int stateIcon = 0;
        if (bean1.getGetWay() == 1 && bean1.getSnapUp() == 1) {
            stateIcon = R.drawable.icon_getway_lottery_snapup;
        } else if (bean1.getGetWay() == 1) {
            stateIcon = R.drawable.icon_getway_lottery;
        } else if (bean1.getSnapUp() == 1) {
            stateIcon = R.drawable.icon_getway_snapup;
        }
        holder.state1.setImageResource(stateIcon);
        holder.count1.setText(Integer.toString(bean1.getRemainCount()));
        holder.name1.setText(bean1.getName());
        // A null price hides the price view; the visibility check below restores it on a recycled
        // row that had hidden it.
        if (bean1.getPrice() == null) {
            holder.price1.setVisibility(View.GONE);
        } else {
            if (holder.price1.getVisibility() != View.VISIBLE) {
                holder.price1.setVisibility(View.VISIBLE);
            }
            holder.price1.setText(String.valueOf(bean1.getPrice()));
        }
        holder.itemLayout1.setTag(bean1);
        holder.itemLayout1.setOnClickListener(mOnClickListener);
        // Example: with 5 products, row 2 gives index 5, which is not below 5, so the second slot
        // is hidden.
        if (position * 2 + 1 < mData.size()) {
            ProductBean bean2 = mData.get(position * 2 + 1);
            holder.itemLayout2.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img2, bean2.getIcon());
            stateIcon = 0;
            if (bean2.getGetWay() == 1 && bean2.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_lottery_snapup;
            } else if (bean2.getGetWay() == 1) {
                stateIcon = R.drawable.icon_getway_lottery;
            } else if (bean2.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_snapup;
            }
            holder.state2.setImageResource(stateIcon);
            holder.count2.setText(Integer.toString(bean2.getRemainCount()));
            holder.name2.setText(bean2.getName());
            if (bean2.getPrice() == null) {
                holder.price2.setVisibility(View.GONE);
            } else {
                if (holder.price2.getVisibility() != View.VISIBLE) {
                    holder.price2.setVisibility(View.VISIBLE);
                }
                holder.price2.setText(String.valueOf(bean2.getPrice()));
            }
            holder.itemLayout2.setTag(bean2);
            holder.itemLayout2.setOnClickListener(mOnClickListener);
        } else {
            // The second slot drops its click listener; INVISIBLE rather than GONE keeps the
            // slot's space in the row.
            holder.itemLayout2.setOnClickListener(null);
            holder.itemLayout2.setVisibility(View.INVISIBLE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return itemView;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * Empties the list only when it has entries, but always notifies, so the list shows no rows
     * afterward.
     */
    public void clearData() {
        if (mData != null && mData.size() > 0) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one row's two product slots; stored as the row view's tag.
     */
    class Holder {
        View itemLayout1;
        RoundImageView img1;
        ImageView state1;
        TextView count1, name1, price1;

        View itemLayout2;
        RoundImageView img2;
        ImageView state2;
        TextView count2, name2, price2;
    }

    /**
     * Receives the product of a tapped slot; it is set through setOnViewClickListener.
     */
    public interface OnViewClickListener {
        void onItemClick(ProductBean bean);
    }
}

/*
 * Binds a list of products to list rows. The caller hands over the list through
 * notifyDataSetChanged(List), and getCount and getItem read from it. getView either inflates a new
 * row or reuses a recycled one. It then loads the product icon, fills in the remaining count, name
 * and price, starts the row's timer and sets a title that depends on the product's status.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.module.shop.view.TimerTextView;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

import java.util.List;

public class StoreProductAdapter extends BaseAdapter {

    /**
     * Null until notifyDataSetChanged(List) is first called, and getCount reports 0 while it is
     * null.
     */
    private List<ProductBean> mData;
    private Activity mActivity;

    /**
     * Keeps the caller's list reference rather than building its own, then asks the base adapter
     * to redraw the rows.
     */
    public void notifyDataSetChanged(List<ProductBean> data) {
        mData = data;
        super.notifyDataSetChanged();
    }

    public StoreProductAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ProductBean getItem(int position) {
        // A position at or past the end returns null instead of throwing; with 3 items, position 3
        // gives null.
        return (mData != null && mData.size() > position) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_store_product, null, false);
            holder = new ViewHolder();
            ViewMappingUtils.mapView(holder, convertView);
            // The corner radius is set only when the row is inflated, because recycled rows keep
            // it.
            holder.img.setRadius(8.0F);
            convertView.setTag(holder);
        } else {
            // Reads back the holder that was stored as the tag when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
            //将convertView之前的任务取消，防止之前的View里面的内容显示到当前的View上
            ImageCacheWorker.cancelWork(holder.img);
        }

        // Reads the list directly, so this relies on position being below getCount.
        ProductBean bean = mData.get(position);
        ImageLoader imageLoader = new ImageLoader.Builder().url(bean.getIcon()).imgView(holder.img).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader);

        // good_left is a format string that takes the remaining count as its argument.
        holder.count.setText(mActivity.getString(R.string.good_left, bean.getRemainCount()));
        holder.desc.setText(bean.getName());
        holder.price.setText(String.valueOf(bean.getPrice()));

        holder.time.startTimer(bean);
        // Status codes 0 to 3 map to waiting, in sale, paused and ended; any other value leaves
        // the title text as it was.
        switch (bean.getStatus()) {
            case 0:
                holder.timeTitle.setText(mActivity.getString(R.string.status_waiting_sale));
                break;
            case 1:
                holder.timeTitle.setText(mActivity.getString(R.string.status_in_sale));
                break;
            case 2:
                holder.timeTitle.setText(mActivity.getString(R.string.status_pause_sale));
                break;
            case 3:
                holder.timeTitle.setText(mActivity.getString(R.string.status_end_sale));
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Each field is filled by ViewMappingUtils.mapView from the view id in its annotation.
     */
    class ViewHolder {
        @ViewMapping(id = R.id.img)
        RoundImageView img;
        @ViewMapping(id = R.id.count)
        TextView count;
        @ViewMapping(id = R.id.desc)
        TextView desc;
        @ViewMapping(id = R.id.time)
        TimerTextView time;
        @ViewMapping(id = R.id.time_title)
        TextView timeTitle;
        @ViewMapping(id = R.id.price)
        TextView price;
    }
}

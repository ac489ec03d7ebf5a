/*
 * Adapts a list of recommended-news beans to a ListView. Each row shows an icon, a title, a digest
 * and a date. Rows are recycled through a ViewHolder that is kept in the view's tag. The list is
 * supplied later through notifyDataSetChanged(List), and until then the adapter reports no rows.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    private List<RecommendNewsBean> mDatas;
    private Activity mActivity;

    @Override
    public int getCount() {
        // A null list means no data has been supplied yet, and it counts as empty rather than
        // failing.
        if(mDatas == null) return  0;
        return mDatas.size();
    }

    @Override
    public RecommendNewsBean getItem(int i) {
        if(mDatas == null ) return null;
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        @ViewMapping(id = R.id.icon)
        ImageView icon;
        @ViewMapping(id = R.id.title)
        TextView title;
        @ViewMapping(id = R.id.digest)
        TextView digest;
        @ViewMapping(id = R.id.date)
        TextView date;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and mapped once, and recycled rows reuse the holder stored in
        // their tag.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_activities, null, false);
            ViewMappingUtils.mapView(holder, view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        RecommendNewsBean bean = getItem(i);
        holder.title.setText(bean.getTitle());
        // A new loader with the loading placeholder is built for every bind, and it shows that
        // placeholder until the icon URL loads.
        ImageLoader imageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader, holder.icon, bean.getIcon());
        holder.digest.setText(bean.getDigest());
        holder.date.setText(bean.getDate());
        return view;
    }

    public ActivityAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Replaces the list reference with the given one and redraws; passing null empties the list.
     */
    public void notifyDataSetChanged(List<RecommendNewsBean> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }
}

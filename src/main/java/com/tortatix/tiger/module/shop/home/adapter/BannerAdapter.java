/*
 * Shows StoreHomeBannerBean images in RecyclerView rows from item_shop_home_banner. Each row's
 * image is loaded from getImgUrl() through one shared placeholder-backed ImageLoader. The bean is
 * stored on the image view under R.id.banner, and that same view gets this adapter as its click
 * listener. onClick reads the tag back and passes the banner to the item click listener.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.shop.home.bean.StoreHomeBannerBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<StoreHomeBannerBean> mBannerList;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener<StoreHomeBannerBean> mItemClickListener;
    private ImageLoader mImageLoader;

    public BannerAdapter(Activity activity, List<StoreHomeBannerBean> list,
                         OnRecyclerViewItemClickListener itemClickListener) {
        mActivity = activity;
        mBannerList = list;
        mImageLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.icon_loading_default)
                .disableCache(false).build();
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_shop_home_banner, parent, false);
        // BannerHolder is a static nested class and cannot reach the adapter instance, so the
        // adapter passes itself in as the click listener.
        return new BannerHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String url = mBannerList.get(position).getImgUrl();
        // The bean is tagged on the same image view that receives clicks, and a recycled holder is
        // re-tagged on every bind, so onClick gets the banner currently shown.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, ((BannerHolder) viewHolder).mImgBg, url);
        ((BannerHolder) viewHolder).mImgBg.setTag(R.id.banner, mBannerList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        if (mBannerList != null) {
            return mBannerList.size();
        } else {
            return 0;
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.img_bg)
        private ImageView mImgBg;

        public BannerHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
            // Only taps on the image view reach onClick; the rest of the row has no listener from
            // this adapter.
            mImgBg.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a listener; otherwise forwards the bean read from the R.id.banner
        // tag.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (StoreHomeBannerBean) v.getTag(R.id.banner));
        }
    }
}

/*
 * Feeds a list of HomeBannerBean images to an AdapterView as plain ImageViews. Each view is
 * stretched to fill its bounds and loaded from the bean's icon URL through one default
 * ImageLoader.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.module.shop.home.bean.HomeBannerBean;

import java.util.Collections;
import java.util.List;

public class HomeHeaderBannerAdapter extends BaseAdapter {
    private List<HomeBannerBean> mBanners;

    private Context mContext;

    private ImageLoader mImageLoader;

    public HomeHeaderBannerAdapter(Context context, List<HomeBannerBean> banners) {
        mContext = context;
        mImageLoader = new ImageLoader.Builder().build();

        // Replacing null with an empty list lets getCount and getItem work without null checks.
        if (banners == null) {
            mBanners = Collections.emptyList();
        } else {
            mBanners = banners;
        }
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public Object getItem(int i) {
        return mBanners.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new ImageView is created only when there is no view to recycle; FIT_XY stretches the
        // image to the view's exact bounds.
        if (view == null) {
            ImageView imageView = new ImageView(mContext);
            view = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // A null entry skips the load, so a recycled view keeps its previous image.
        if (mBanners.get(i) != null) {
            // The context is cast to Activity, so the constructor must be given an Activity or
            // this throws ClassCastException.
            ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, (ImageView) view, mBanners.get(i).getIcon());
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

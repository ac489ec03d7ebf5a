/*
 * Feeds a list of image URLs to an AdapterView, one ImageView per entry, loading each through a
 * shared ImageCacheWorker at a fixed width and height. A null list is replaced by an empty list,
 * so getCount returns 0. For three URLs, getCount returns 3 and getItem and getItemId answer
 * positions 0 to 2.
 */
package com.tortatix.tiger.module.shop.detail.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ImageWorkerManager;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

import java.util.Collections;
import java.util.List;

public class TopImageGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImageUrlList;

    private ImageCacheWorker mImageCacheWorker = ImageWorkerManager.getImageCacheWorker();
    private int mIconWidth;
    private int mIconHeight;

    public TopImageGroupAdapter(Context context, List<String> imageUrlList, int iconWidth, int iconHeight) {
        mContext = context;
        // Without this fallback getCount and getItem would throw on a null list.
        if (imageUrlList == null) {
            mImageUrlList = Collections.emptyList();
        } else {
            mImageUrlList = imageUrlList;
        }
        mIconWidth = iconWidth;
        mIconHeight = iconHeight;
    }

    @Override
    public int getCount() {
        return mImageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Recycled views are reused as they are, which relies on every view being an ImageView
        // made here.
        if (view == null) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            view = imageView;
        }

        // The placeholder is set before every load because the worker comes from
        // ImageWorkerManager rather than being created here.
        mImageCacheWorker.setLoadingImage(R.drawable.gray_tiger_holder);
        mImageCacheWorker.loadImage(mImageUrlList.get(position), (ImageView) view, mIconWidth, mIconHeight);

        return view;
    }
}

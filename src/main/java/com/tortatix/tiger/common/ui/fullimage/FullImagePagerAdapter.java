/*
 * Supplies a ViewPager with zoomable PhotoView pages, one per entry in the given image list. Each
 * page is built when the pager asks for it, added to the container at full size, and filled from
 * its entry's imagePath through ImageLoaderUtils.getInstance(). Tapping any page finishes the
 * hosting activity. The page view itself serves as the page key, so lookup and removal work on
 * that view directly.
 */
package com.tortatix.tiger.common.ui.fullimage;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

class FullImagePagerAdapter extends PagerAdapter {

    private Activity mActivity = null;


    private List<FullImageActivity.ImageInfo> mImageArray;
    /**
     * Holds the last position instantiated, which can be a preloaded neighbour rather than the
     * visible page.
     */
    private int mCurrentPosition;


    public FullImagePagerAdapter(Activity context, List<FullImageActivity.ImageInfo> imageArray) {
        this.mActivity = context;
        this.mImageArray = imageArray;
    }


    @Override
    public int getCount() {
        // Page count tracks the list size, so the list must be non-null.
        return mImageArray.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison suffices.
        return view == object;
    }


    @Override
    public View instantiateItem(ViewGroup container, int position) {
        mCurrentPosition = position;
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        // The page must be attached here, because the pager expects instantiateItem to add the
        // view to the container itself.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader imageLoader = new ImageLoader.Builder()
                .url(mImageArray.get(position).imagePath)
                .imgView(photoView)
                .placeHolder(0)
                .build();
        
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader);
        return photoView;
    }


    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because the key is the PhotoView returned from instantiateItem.
        container.removeView((View) object);
    } 
    
    
    
    
}

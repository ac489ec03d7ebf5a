/*
 * Shows a full-screen pager of zoomable images whose URLs and starting index come from the intent
 * that getStartIntent builds. onInitView creates one PhotoView per URL up front, loads each
 * through the image loader with a placeholder, and hands the whole list to a simple adapter that
 * attaches and detaches those same views. The selected page is tracked in mCurrentIndex. When the
 * user leaves by back or by tapping an unzoomed image, that index is posted on the EventBus as an
 * UPDATE_VIEW_PAGER event.
 */
package com.tortatix.tiger.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.view.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_image_view_pager)
public class ImageViewPagerActivity extends BaseActivity {
    public static final String CURRENT_INDEX_TAG = "currentIndex";
    private static final String IMAGES_TAG = "images";

    private int mCurrentIndex;
    private ViewPager mViewPager;
    private ImageLoader mImageLoader;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
        // Requires the images extra, as put there by getStartIntent.
        String[] images = getIntent().getStringArrayExtra(IMAGES_TAG);
        List<View> views = new ArrayList<>();
        for (String url : images) {
            PhotoView photoView = new PhotoView(this);
            ImageLoaderUtils.getInstance().loadImage(this, mImageLoader, photoView, url);

            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    PhotoView photoView = (PhotoView) view;
                    // A tap at scale 1.0 closes the screen; a tap on a zoomed image does nothing,
                    // so zooming in and tapping never exits.
                    if (photoView.getScale() == 1.0) {
                        onBackPressed();
                    }
                }
            });
            views.add(photoView);
        }
        mViewPager.setAdapter(new SamplePagerAdapter(views));
        mViewPager.setCurrentItem(getIntent().getIntExtra(CURRENT_INDEX_TAG, 0));
        // setCurrentItem clamps an out-of-range index to the adapter's bounds, so the index is
        // read back from the pager instead of taken from the intent.
        mCurrentIndex = mViewPager.getCurrentItem();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only selection matters here; the scroll callbacks are left empty.
                mCurrentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    static class SamplePagerAdapter extends PagerAdapter {

        /**
         * Every view is built before the adapter is created and kept for the activity's lifetime.
         * Attaching and detaching reuse them, so each image is requested only once.
         */
        private final List<View> mViewList;

        public SamplePagerAdapter(List<View> viewList) {
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view so that it fills the container, and returns it as the page
            // key, which isViewFromObject compares by identity.
            container.addView(mViewList.get(position), ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * index is the page to open first and images holds the URLs in page order; for example, index
     * 2 with five URLs opens on the third image.
     */
    public static Intent getStartIntent(Context context, int index, String[] images) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        intent.putExtra(CURRENT_INDEX_TAG, index);
        intent.putExtra(IMAGES_TAG, images);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the activity finishes, and it carries the page that was last
        // selected.
        EventBus.getDefault().post(new ActionEvent<Integer>(ActionType.UPDATE_VIEW_PAGER, mCurrentIndex));
        super.onBackPressed();
    }
}

/*
 * Pages through full-size images of one album and lets the user mark or unmark the current one, up
 * to a cap. The caller's index, title, photo list, current selection and cap arrive as extras. One
 * PhotoView is built per photo before the pager is set up, and currentIndex follows the visible
 * page. The top-right icon toggles both the selected list and the photo's own select flag. Leaving
 * by the back arrow, system back or a tap on an unzoomed image sends both lists back with
 * RESULT_OK so the grid can replace its state.
 */
package com.tortatix.tiger.module.im.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.MultiTouchViewPager;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择详情
 */
@ViewMapping(id = R.layout.activity_photo_detail)
public class PhotoDetailActivity extends BaseActivity {
    private static final String TITLE = "title";
    private static final String CURRENT_INDEX_TAG = "currentIndex";
    private static final String MAX_COUNT = "max_count";
    /**
     * SELECT_IMAGES and IMAGES_TAG also key the result; PhotoActivity reads the same literal
     * strings.
     */
    private static final String SELECT_IMAGES = "select_images";
    private static final String IMAGES_TAG = "images";
    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightIcon)
    ImageView topRightIcon;
    @BindView(R.id.view_pager)
    MultiTouchViewPager viewPager;

    /**
     * Position of the page on screen; selectPhoto and the icon state act on the photo at this
     * index.
     */
    private int currentIndex;
    /**
     * One view per photo, built up front; the pager adapter holds this same list.
     */
    private List<View> mViewList;
    private List<Photo> photoList;
    private String title;
    private List<Photo> selectedPhotolist;
    private int maxCount;

    /**
     * Both lists are cast to ArrayList, so callers must pass ArrayList instances.
     */
    public static Intent getStartIntent(Context context, int currentIndex, String title, List<Photo> photos,
                                        List<Photo> selectPhotos, int maxCount) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra(CURRENT_INDEX_TAG, currentIndex);
        intent.putExtra(TITLE, title);
        intent.putParcelableArrayListExtra(IMAGES_TAG, (ArrayList<Photo>) photos);
        intent.putParcelableArrayListExtra(SELECT_IMAGES, (ArrayList<Photo>) selectPhotos);
        intent.putExtra(MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        currentIndex = getIntent().getIntExtra(CURRENT_INDEX_TAG, 0);
        photoList = getIntent().getParcelableArrayListExtra(IMAGES_TAG);
        title = getIntent().getStringExtra(TITLE);
        selectedPhotolist = getIntent().getParcelableArrayListExtra(SELECT_IMAGES);
        // Without a cap extra the cap equals the current selection size, which leaves no free
        // slot.
        maxCount = getIntent().getIntExtra(MAX_COUNT, selectedPhotolist.size());
    }

    private void initView() {
        initTopBar();
        initImageViewList();
        initViewPager();
    }

    private void initTopBar() {
        topReturn.setVisibility(View.VISIBLE);
        topTitle.setText(title);

        topRightIcon.setVisibility(View.VISIBLE);
        topRightIcon.setImageResource(R.drawable.icon_photo_selector);
    }

    @NonNull
    private void initImageViewList() {
        mViewList = new ArrayList<>();
        for (Photo photo : photoList) {
            PhotoView photoView = new PhotoView(this);
            // Glide loads each image from its file path into its own view with a cross-fade.
            Glide.with(this).load(photo.getPhotoPath()).crossFade().into(photoView);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    //当缩放值为1.0的时候才允许关闭
                    if (((PhotoView) view).getScale() == 1) {
                        // The result is set before finishing so the grid receives both lists.
                        setResult();
                        finish();
                    }
                }
            });
            mViewList.add(photoView);
        }
        // currentIndex must be a valid index into photoList, or get throws; it sets the icon state
        // for the first page shown.
        Photo photo = photoList.get(currentIndex);
        topRightIcon.setSelected(photo.isSelect());
    }

    private void initViewPager() {
        viewPager.setAdapter(new SamplePagerAdapter(mViewList));
        // Called after setting the adapter so the pager opens on the tapped photo.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the page so the icon shows and toggles the right
                // photo.
                currentIndex = position;
                Photo selectPhoto = photoList.get(currentIndex);
                topRightIcon.setSelected(selectPhoto.isSelect());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.top_return, R.id.top_rightIcon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                setResult();
                finish();
                break;
            case R.id.top_rightIcon:
                selectPhoto();
                break;
        }
    }

    private void selectPhoto() {
        Photo photo = photoList.get(currentIndex);
        // Blocks a new mark when no slot is left: with maxCount 3 and 3 selected, 3 - 3 is 0, so a
        // toast appears and nothing changes; unmarking is not blocked.
        if (!photo.isSelect() && (maxCount - selectedPhotolist.size()) == 0) {
            ToastManager.getInstance().makeToast(getString(R.string.max_count_photo_hint, maxCount), false);
            return;
        }
        // Membership is checked with contains, apart from the flag, so the list and the flag are
        // each toggled.
        if (selectedPhotolist.contains(photo)) {
            selectedPhotolist.remove(photo);
        } else {
            selectedPhotolist.add(photo);
        }
        // The flag is flipped on the Photo object inside photoList, which goes back under
        // IMAGES_TAG, so the grid sees the new state.
        photo.setSelect(!photo.isSelect());
        topRightIcon.setSelected(photo.isSelect());
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        setResult();
        super.onBackPressed();
    }

    private void setResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(SELECT_IMAGES, (ArrayList<Photo>) selectedPhotolist);
        intent.putParcelableArrayListExtra(IMAGES_TAG, (ArrayList<Photo>) photoList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Serves the prebuilt views: each page object is the view itself, added to the container on
     * show and removed on destroy.
     */
    static class SamplePagerAdapter extends PagerAdapter {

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
            container.addView(mViewList.get(position), ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check works because instantiateItem returns the same view it adds.
            return view == o;
        }
    }
}

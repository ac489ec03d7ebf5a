/*
 * Shows a swipeable pager of images from a list of URLs passed in the launching intent, with an
 * "n/total" page label and a download button for the visible image. onInitView first reads the
 * intent into the URL list and a parallel list of ImageInfo entries, then builds the pager adapter
 * over those entries, then wires the listeners; this order matters because the later steps index
 * into the lists the first one fills. Page changes update the current index and URL, which the
 * download handler reads once storage permission is granted. Per-page error messages held in
 * errSparse are shown once, when that page is selected while errorToastedSparse flags it.
 */
package com.tortatix.tiger.common.ui.fullimage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.PermissionHelper;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.asynctask.DownloadFileTask;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_full_image)
public class FullImageActivity extends BaseActivity {
    /**
     * Key under which onInitView reads a saved pager lock flag from the saved state bundle.
     */
    private static final String IS_LOCKED_ARG = "isLocked";
    /**
     * newURLIntent never sets this extra, so for such intents getIntExtra falls back to -1 and the
     * index is found from the URL instead.
     */
    private final static String INTENT_EXTRA_POSITION = "position";
    private static final String INTENT_EXTRA_IMAGE_ARRAY = "image_array";
    private final static String INTENT_EXTRA_URL = "url";

    @ViewMapping(id = R.id.view_pager)
    private HackyViewPager mViewPager;

    @ViewMapping(id = R.id.page_info)
    private TextView mPageInfo;

    @ViewMapping(id = R.id.download_photo)
    private ImageView mDownloadImage;

    private String mCurrentImageUrl;

    /**
     * Index shared by mOriginImageList and mImageInfos; it is -1 when the list is empty or the
     * start URL is not in it.
     */
    private int mCurrentImageIndex = 0;

    private List<String> mOriginImageList;

    /**
     * Parallel to mOriginImageList: entry i holds the URL at position i, so one index addresses
     * the same image in both lists.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();

    private FullImagePagerAdapter mPagerAdapter;

    /**
     * Error message per page index; errorToastedSparse marks pages whose message is still waiting
     * to be shown.
     */
    private SparseArray<String> errSparse = new SparseArray<>();
    private SparseBooleanArray errorToastedSparse = new SparseBooleanArray();


    public static class ImageInfo {
        /**是否已下载成功 */
        boolean isDownloaded;
        String imagePath;
    }

    /**
     * The urls list must be an ArrayList at runtime, because it is cast for
     * putStringArrayListExtra; SINGLE_TOP reuses an instance already on top of the task instead of
     * stacking another.
     */
    public static Intent newURLIntent(Context context, String imageUrl, List<String> urls) {
        Intent intent = new Intent(context, FullImageActivity.class);
        intent.putExtra(INTENT_EXTRA_URL, imageUrl);
        intent.putStringArrayListExtra(INTENT_EXTRA_IMAGE_ARRAY, (ArrayList<String>) urls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    @Override
    protected void onInitView(Bundle savedInstanceState) {
        getDataFromIntent();
        initView();
        setViewAction();
        // When offline, only a toast is shown and the saved lock flag is not restored; the pager
        // is still set up.
        if (!NetworkUtils.getInstance(this).isNetworkOK()) {
            // 网络不可用
            ToastManager.getInstance().makeToast(R.string.network_error, true);
        } else {
            if (savedInstanceState != null) {
                boolean isLocked = savedInstanceState.getBoolean(IS_LOCKED_ARG, false);
                mViewPager.setLocked(isLocked);
            }
        }
    }

    /**
     * 设置控件相关的动作
     */
    private void setViewAction() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentImageIndex = position;
                mCurrentImageUrl = mOriginImageList.get(position);
                // For example, position 2 in a list of 5 shows "3/5".
                mPageInfo.setText(mCurrentImageIndex + 1 + "/"
                        + mImageInfos.size());
                mDownloadImage.setVisibility(View.VISIBLE);
                // SparseBooleanArray.get returns false for pages never flagged; clearing the flag
                // after the toast keeps each message from repeating on later visits.
                if (errorToastedSparse.get(mCurrentImageIndex)) {
                    String msg = errSparse.get(mCurrentImageIndex);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastManager.getInstance().makeToast(msg, true);
                        errorToastedSparse.put(mCurrentImageIndex, false);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mDownloadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PermissionHelper.requestExternalStoragePermission(
                        FullImageActivity.this,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                                // Any denied permission, temporary or permanent, stops the
                                // download.
                                if (permanentlyDenied.size() > 0 || denied.size() > 0) {
                                    ToastManager.getInstance().makeToast(getString(R.string.storage_permission_not), false);
                                } else {
                                    String imageUrl = mImageInfos.get(mCurrentImageIndex).imagePath;
                                    // The file name is the text after the last slash, for example
                                    // "a/b/photo.jpg" gives "photo.jpg"; with no slash,
                                    // lastIndexOf is -1 and the whole string is kept.
                                    String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                                    AsyncTaskUtils.executeTask(new DownloadFileTask(FullImageActivity.this, imageUrl, fileName));
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * 初始化画面控件
     */
    private void initView() {
        // An empty list forces the index to -1, so the label reads "0/0".
        if (mOriginImageList.size() <= 0) {
            mCurrentImageIndex = -1;
        }
        mPageInfo.setText(mCurrentImageIndex + 1 + "/" + mOriginImageList.size());
        mPagerAdapter = new FullImagePagerAdapter(this, mImageInfos);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentImageIndex);
    }


    private void getDataFromIntent() {
        // The intent must carry this list; it is used below without a null check.
        mOriginImageList = getIntent().getStringArrayListExtra(INTENT_EXTRA_IMAGE_ARRAY);
        mCurrentImageUrl = getIntent().getStringExtra(INTENT_EXTRA_URL);
        mCurrentImageIndex = getIntent().getIntExtra(INTENT_EXTRA_POSITION, -1);
        // Without a position, the index is looked up from the URL (-1 if absent); with one, the
        // URL is taken from the list, so the position must be in range.
        if (mCurrentImageIndex < 0) {
            mCurrentImageIndex = mOriginImageList.indexOf(mCurrentImageUrl);
        } else {
            mCurrentImageUrl = mOriginImageList.get(mCurrentImageIndex);
        }
        for (int i = 0, count = mOriginImageList.size(); i < count; ++i) {
            ImageInfo info = new ImageInfo();
            info.imagePath = mOriginImageList.get(i);
            info.isDownloaded = false;
            mImageInfos.add(info);
        }
    }


}

/*
 * Shows device photos in a three-column grid and returns the photos the user picks to the caller
 * as a "photoList" parcelable list with RESULT_OK. On start it reads the cap from the
 * "maxPhotoCount" extra and builds the views. It then asks PhotoManager for albums in the
 * background and fills the grid with the first album. The items and selectedPhotolist lists back
 * the adapter and are sent to PhotoDetailActivity; the two lists that screen returns replace the
 * local ones. With a cap of one, a tap on a photo ends the screen at once; otherwise taps open the
 * detail pager and the send button finishes.
 */
package com.tortatix.tiger.module.im.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.recyclerview.view.GridSpacingItemDecoration;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.DfgaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片选取
 */
@ViewMapping(id = R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {

    /**
     * Request code for the detail pager; its result is handled whatever the result code is.
     */
    private static final int REQUEST_IMAGE_DETAIL = 1001;
    /**
     * Request code for the album list; its result is used only when the result code equals
     * PhotoAlbumActivity.RESULT_ALBUM_SELECTED.
     */
    private static final int REQUEST_SELECT_ALBUM = 1000;

    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightIcon)
    ImageView topRightIcon;
    @BindView(R.id.pic_grid)
    RecyclerView picGrid;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @BindView(R.id.send_layout)
    FrameLayout sendLayout;

    /**
     * Upper bound on selected photos, read from the intent with a default of 1, which turns on
     * single-select mode.
     */
    private int maxCount;
    /**
     * Every album PhotoManager found, kept so the album screen can be opened with the full list.
     */
    private List<Album> albumsList = new ArrayList<>();
    private PhotoAdaptar photoAdaptar;
    /**
     * Photos picked so far; it stays an ArrayList because it is cast to one when put into launch
     * and result intents.
     */
    private List<Photo> selectedPhotolist = new ArrayList<>();
    /**
     * Photos of the album on screen; initGrid replaces it with the list handed to the adapter, and
     * after that it is only changed in place and followed by notifyDataSetChanged.
     */
    private List<Photo> items = new ArrayList<>();

    /**
     * No count extra is set, so the screen runs in single-select mode.
     */
    public static Intent getLaunchActivity(Context context) {
        return new Intent(context, PhotoActivity.class);
    }

    public static Intent getLaunchActivity(Context context, int maxCount) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("maxPhotoCount", maxCount);
        return intent;
    }

    /**
     * initIntent must run before initView because the adapter and send bar need maxCount, and
     * initView before initData so photoAdaptar exists when the album callback fires.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        maxCount = getIntent().getIntExtra("maxPhotoCount", 1);
    }

    private void initData() {
        // The callback fires on the main thread after the media query; a null or empty result
        // leaves the grid empty and the title unchanged.
        PhotoManager.getInstance(this).getAlbumList(new PhotoManager.OnAlbumListGetListener() {
            @Override
            public void handleAlbumList(List<Album> albumList) {
                if (albumList == null || albumList.size() == 0) {
                    return;
                }
                albumsList.addAll(albumList);
                // The first album of the returned list is shown; its position follows
                // PhotoManager's map order.
                Album album = albumsList.get(0);
                items.addAll(album.getBitList());
                topTitle.setText(album.getName());
                photoAdaptar.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        initTopBar();
        initGrid();
        initSendLayout();
    }

    private void initTopBar() {
        topReturn.setVisibility(View.VISIBLE);
        topRightIcon.setVisibility(View.VISIBLE);
        topRightIcon.setImageResource(R.drawable.icon_close);
    }

    private void initGrid() {
        items = new ArrayList<Photo>();
        photoAdaptar = new PhotoAdaptar(items, maxCount, new MyOnPhotoItemClickListener());
        picGrid.setLayoutManager(new GridLayoutManager(this, 3));
        // Item spacing of 6 dp and 10 dp, converted to pixels, for the 3 columns.
        picGrid.addItemDecoration(new GridSpacingItemDecoration(LayoutUtils.GetPixelByDIP(this, 6),
                LayoutUtils.GetPixelByDIP(this, 10), 3));
        picGrid.setAdapter(photoAdaptar);
    }

    private void initSendLayout() {
        if (!isSingleSelect()) {
            sendLayout.setVisibility(View.VISIBLE);
            // The label starts at 0 selected against the cap, for example 0 and 9.
            sendBtn.setText(getString(R.string.photo_send, 0, maxCount));
        } else {
            sendLayout.setVisibility(View.GONE);
        }
    }

    private boolean isSingleSelect() {
        return maxCount == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_ALBUM && resultCode == PhotoAlbumActivity.RESULT_ALBUM_SELECTED) {
            Album album = data.getParcelableExtra("album");
            // Clearing and refilling keeps the list object the adapter holds.
            items.clear();
            items.addAll(album.getBitList());
            topTitle.setText(album.getName());
            photoAdaptar.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_IMAGE_DETAIL) {
            // The detail screen returns its selection and its full photo list, whose photos carry
            // the select flags it changed; both replace the local lists so grid and counter match
            // it.
            ArrayList<Photo> selectPhotos = data.getParcelableArrayListExtra("select_images");
            selectedPhotolist.clear();
            selectedPhotolist.addAll(selectPhotos);

            ArrayList<Photo> photos = data.getParcelableArrayListExtra("images");
            items.clear();
            items.addAll(photos);

            // Remaining slots: maxCount 9 with 2 selected gives 7.
            photoAdaptar.setRemainCount(maxCount - selectedPhotolist.size());
            sendBtn.setText(getString(R.string.photo_send, selectedPhotolist.size(), maxCount));
            photoAdaptar.notifyDataSetChanged();
        }
    }

    private class MyOnPhotoItemClickListener implements PhotoAdaptar.OnPhotoItemClickListener {
        @Override
        public void onPhotoClick(View v, Photo photo) {
            onPhotoClick(photo);
        }

        private void onPhotoClick(Photo photo) {
            // In single-select mode the tapped photo is the whole result, so the screen finishes
            // right away.
            if (isSingleSelect()) {
                selectedPhotolist.add(photo);
                finishPickPhotos();
            } else {
                // Opens the pager at the tapped photo's position in items, with the album title,
                // all items, the current selection and the cap.
                startActivityForResult(PhotoDetailActivity.getStartIntent(PhotoActivity.this, items.indexOf(photo),
                        topTitle.getText().toString(), items, selectedPhotolist, maxCount), REQUEST_IMAGE_DETAIL);
            }
        }

        @Override
        public void onSelectClick(View v, Photo photo) {
            onSelectIconClick(photo);
        }

        private void onSelectIconClick(Photo photo) {
            // Tapping the select mark toggles membership, then refreshes the remaining count and
            // the send label.
            if (selectedPhotolist.contains(photo)) {
                selectedPhotolist.remove(photo);
            } else {
                selectedPhotolist.add(photo);
            }
            photoAdaptar.setRemainCount(maxCount - selectedPhotolist.size());
            sendBtn.setText(getString(R.string.photo_send, selectedPhotolist.size(), maxCount));
        }
    }

    @OnClick({R.id.top_return, R.id.top_rightIcon, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                selectAlbum();
                break;
            case R.id.top_rightIcon:
                finish();
                break;
            case R.id.send_btn:
                finishPickPhotos();
                break;
        }
    }

    private void selectAlbum() {
        // Logs an analytics event before opening the album list.
        DfgaUtils.uploadEvent(this, "qiehuanxiangce");
        startActivityForResult(PhotoAlbumActivity.getLaunchActivity(this, albumsList), REQUEST_SELECT_ALBUM);
    }

    private void finishPickPhotos() {
        Intent intent = new Intent();
        // The selection is returned even when it is empty.
        intent.putParcelableArrayListExtra("photoList", (ArrayList<Photo>) selectedPhotolist);
        setResult(RESULT_OK, intent);
        finish();
    }
}

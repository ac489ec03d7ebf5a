/*
 * Lists the albums passed in by the caller and returns the one the user taps. The albums arrive as
 * the "albumList" parcelable extra; a tap puts the chosen album in the "album" extra, sets
 * RESULT_ALBUM_SELECTED and finishes. The close icon finishes without setting a result, so the
 * caller's result code check does not match.
 */
package com.tortatix.tiger.module.im.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取之相册
 */
@ViewMapping(id = R.layout.activity_photo_album)
public class PhotoAlbumActivity extends BaseActivity {

    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightIcon)
    ImageView topRightIcon;
    @BindView(R.id.album_list)
    RecyclerView albumListView;
    /**
     * Result code the photo grid checks for; it is set only when an album is tapped.
     */
    public static final int RESULT_ALBUM_SELECTED = 1000;
    private AlbumAdapter mAlbumAdapter;
    private List<Album> mAlbumList = new ArrayList<>();

    /**
     * The list is cast to ArrayList, so callers must pass one.
     */
    public static Intent getLaunchActivity(Context context, List<Album> albums) {
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        intent.putParcelableArrayListExtra("albumList", (ArrayList<Album>) albums);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        ArrayList<Album> albumList = getIntent().getParcelableArrayListExtra("albumList");
        // The "albumList" extra is read without a null check; getLaunchActivity always sets it.
        mAlbumList.addAll(albumList);
    }

    private void initView() {
        initTopBar();
        initAlbumList();
    }

    private void initTopBar() {
        // The back arrow is hidden here, so the close icon is the only button that leaves.
        topReturn.setVisibility(View.GONE);
        topRightIcon.setVisibility(View.VISIBLE);
        topRightIcon.setImageResource(R.drawable.icon_close);
        topTitle.setText(R.string.photo_title);
    }

    private void initAlbumList() {
        mAlbumAdapter = new AlbumAdapter(mAlbumList, new OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onItemClick(View view, Album data) {
                // The tapped album goes back whole, with its photo list, so the grid can show it
                // without a new query.
                Intent intent = new Intent();
                intent.putExtra("album", data);
                setResult(RESULT_ALBUM_SELECTED, intent);
                finish();
            }
        });
        albumListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        albumListView.setAdapter(mAlbumAdapter);
    }

    @OnClick({R.id.top_rightIcon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_rightIcon:
                finish();
                break;
        }
    }
}

package com.tortatix.tiger.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortatix.tiger.R;

import java.util.List;

/**
 * 一页表情：按图片名显示表情，最后一格是删除键
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImageNames;
    private List<String> mCodes;
    private int mItemWidth;
    private int mEmotionMapType;

    public EmotionGridViewAdapter(Context context, List<String> imageNames, List<String> codes, int itemWidth,
                                  int emotionMapType) {
        mContext = context;
        mImageNames = imageNames;
        mCodes = codes;
        mItemWidth = itemWidth;
        mEmotionMapType = emotionMapType;
    }

    @Override
    public int getCount() {
        // 表情之后加一格删除键
        return mImageNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < mImageNames.size() ? mImageNames.get(position) : null;
    }

    public String getItemCode(int position) {
        return position < mCodes.size() ? mCodes.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.emotion_delete);
        } else {
            String name = getItem(position);
            int resId = TextUtils.isEmpty(name) ? 0
                    : mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
            imageView.setImageResource(resId);
        }
        return imageView;
    }
}

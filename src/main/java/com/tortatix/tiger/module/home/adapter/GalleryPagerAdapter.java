/*
 * Pages through a caller-supplied list of image views, each page being the ImageView itself:
 * instantiateItem adds it to the container with a click handler, and destroyItem removes it again.
 * Because the page object is the view, isViewFromObject is an identity check.
 */
package com.tortatix.tiger.module.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图片适配器
 */
public class GalleryPagerAdapter extends PagerAdapter {

	private List<ImageView> images;

	private OnItemClickListener mOnItemClickListener;

	public GalleryPagerAdapter(List<ImageView> imgs) {
		images = imgs;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets the same fixed title.
		return "title";
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView mImageView = images.get(position);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after pages exist; the
				// position is passed as both the position and the id.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position, position);
				}
			}
		});
		container.addView(mImageView);
		return mImageView;
	}

	/**
	 * 点击某项时监听。
	 */
	public interface OnItemClickListener {
		/**
		 * @param a_position
		 *            当前位置。
		 * @param a_id
		 *            数据id。
		 */
		public void onItemClick(int a_position, long a_id);
	}
}

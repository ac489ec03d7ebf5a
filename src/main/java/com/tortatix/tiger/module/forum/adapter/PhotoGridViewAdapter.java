/*
 * Shows the photos picked for a forum post as a one-row grid of thumbnails, followed by one extra
 * slot as the last cell. Each thumbnail is decoded once at 60dp square and kept in a map keyed by
 * file path, so rebinding a cell reuses it. A thumbnail's delete icon removes that entry from the
 * shared list, calls the caller's listener and refreshes. Every refresh first resizes the GridView
 * so the cells fit in one computed width.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvetro.util.LayoutUtils;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's own list, not a copy: deletes here change it, and getmFileItems hands
	 * out the same reference.
	 */
	private ArrayList<PhotoItemBean> mFileItems; 
	private GridView mGridView;
	private HashMap<String, Bitmap> bitmapHash = new HashMap<String, Bitmap>();
	private View.OnClickListener onClickListener;
	
	public ArrayList<PhotoItemBean> getmFileItems() {
		return mFileItems;
	}
	
	public PhotoGridViewAdapter(Context context,GridView gridView,ArrayList<PhotoItemBean> fileItems, View.OnClickListener onClickListener) {
		super();
		this.mContext = context;
		this.mGridView = gridView;
		this.mFileItems = fileItems;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mFileItems.size() + 1; //最后显示添加按钮
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers read the beans through getmFileItems instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled view with no holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_forum_photo_gallery, null);
			
			holder = new ViewHolder();
			ViewMappingUtils.mapView(holder, convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position equal to mFileItems.size() is the trailing extra cell. That cell, and any
		// item with a null or empty path, shows the default drawable with the delete icon gone.
		if (position < mFileItems.size() && !StringUtils.isNullOrEmpty(mFileItems.get(position).path)) {
			
			String imagePath = mFileItems.get(position).path;
			
			Bitmap bitmap = null;
			
			if (!bitmapHash.containsKey(imagePath)) {
				// 等比例原图压缩
				bitmap = ImageUtils
						.getBitmap(
								imagePath,
								LayoutUtils.GetPixelByDIP(mContext, 60),
								LayoutUtils.GetPixelByDIP(mContext, 60));
				holder.imageView.setImageBitmap(bitmap);
				
				bitmapHash.put(imagePath, bitmap);
			} else {
				holder.imageView.setImageBitmap(bitmapHash.get(imagePath));
			}
			holder.deleteImageView.setVisibility(View.VISIBLE);
			// The bean is set as the delete view's tag, so the listener passed in can read it back
			// with v.getTag().
			holder.deleteImageView.setTag(mFileItems.get(position));
			holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// The item is removed before the callback runs, so the listener already sees
					// the shortened list.
					mFileItems.remove(position);
					onClickListener.onClick(v);
					notifyDataSetChanged();
					
					DfgaUtils.uploadEvent(mContext, "lt_shanchutupian");
				}
			});
			
		} else {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.forum_default_gallery_item);
		}
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The width is set before the base notify, so the relaid grid has room for the new cell
		// count.
		updateGridViewWidth();
		super.notifyDataSetChanged();
	}
	
	/**
	 * 更新GridView宽度,每项宽80dp,项之间间隔5dp
	 */
	private void updateGridViewWidth() {
		int padding = 5;
		ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
		// n items give n + 1 cells and n gaps. With 3 photos the width is 4 × 80dp + 3 × 5dp =
		// 335dp; with none it is just 80dp for the extra cell.
		layoutParams.width = (mFileItems.size() + 1) * LayoutUtils.GetPixelByDIP(mContext, 80) + mFileItems.size() * LayoutUtils.GetPixelByDIP(mContext, padding);
		
		mGridView.setLayoutParams(layoutParams);
	}
	
	class ViewHolder {
		@ViewMapping(id = R.id.forum_photo_img)
		private ImageView imageView;
		@ViewMapping(id = R.id.forum_photo_delete)
		private ImageView deleteImageView;
	}
}

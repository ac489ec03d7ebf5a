/*
 * Backs a list of photo items. Each row shows a reduced bitmap decoded from the item's file path,
 * plus a delete button that reports the row position to the registered OnImageClickListener. Rows
 * reuse recycled views through a holder stored in the view tag. Decoded bitmaps are cached by
 * path, so scrolling back to a row does not decode its file again.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GalleryItem> items;
	/**
	 * Entries are only ever added, so each path is decoded at most once for the life of this
	 * adapter.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Refers only to the holder of the row currently being bound; getView reassigns it on every
	 * call before using it.
	 */
	private GalleryViewHolder holder;

	/**
	 * Optional; while it is null, delete taps do nothing.
	 */
	private OnImageClickListener listener;

	/**
	 * 相片列表适配器构造函数
	 * 
	 * @param context
	 * @param items
	 */
	public GalleryAdapter(Context context, ArrayList<GalleryItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 设置点击图片监听事件
	 * 
	 * @param listener
	 */
	public final void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup arg2) {
		// Only freshly inflated rows get a new injected holder; recycled rows bring their holder
		// back through the view tag.
		if (convertView == null) {
			// 获取布局实例
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "lib_item_gallery", "layout"), null);

			// 实例化布局中的按钮
			holder = new GalleryViewHolder();
			ViewInjector.inject(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		if (items != null) {
			// 获取布局显示的数据
			GalleryItem item = items.get(position);
			if (item != null) {
				switch (item.getType()) {
					// A new click listener is attached on every bind and captures this call's
					// position, so a recycled row reports its current index. Items of any other
					// type are left unbound.
					case 0:
						// 设置要显示的数据
						holder.deleteButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public final void onClick(View v) {
								if (listener != null) {
									listener.onImageClick(position);
								}
							}
						});
						String path = items.get(position).getFilePath();
						if (!bitmapCache.containsKey(path)) {
							// Decoded with a requested size of 150 by 150, so the cache holds
							// reduced bitmaps rather than full-size images.
							Bitmap bitmap = BitmapUtil.decodeBitmap(path, 150, 150);
							holder.imageView.setImageBitmap(bitmap);
							bitmapCache.put(path, bitmap);
						} else {
							holder.imageView.setImageBitmap(bitmapCache.get(path));
						}
						break;
					default:
						break;
				}
			}
		}

		return convertView;
	}

	/**
	 * 点击图片监听事件接口
	 */
	public interface OnImageClickListener {

		/**
		 * 相片被点击事件
		 * 
		 * @param position
		 *            要删除的图片的位置
		 */
		public void onImageClick(int position);
	}

	/**
	 * 相片列表适配器ViewHolder
	 * 
	 */
	private final class GalleryViewHolder {

		/** 相片图片 */
		@ViewId(name = "lib_image", type = "id")
		private ImageView imageView;

		/** 删除相片 */
		@ViewId(name = "lib_delete", type = "id")
		private TextView deleteButton;
	}
}

/*
 * Drives a pinned-section ListView of forums. Section rows show a group name and stay pinned while
 * scrolling. Item rows show a forum's icon, name and today's post count inside a card-style
 * background that depends on the row's place in its group. Each row's view type comes from its
 * ForumIndexWrapperBean. A click on an item row first starts a counting task and then opens that
 * forum's post list.
 */
package com.tortatix.tiger.module.forum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.asynctask.PostTaskCountTask;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.forum.bean.ForumIndexWrapperBean;
import com.tortatix.tiger.module.forum.view.PinnedSectionListView;
import com.tortatix.tiger.util.AsyncTaskUtils;

import java.util.List;

public class ForumIndexAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Number of view types reported to ListView; getItemViewType must return values from 0 to
	 * MAX_COUNT - 1 for view recycling to work.
	 */
	private int MAX_COUNT = 2;
	private Activity mActivity;
	private LayoutInflater inflater;
	private List<ForumIndexWrapperBean> mForumIndexList;
	private ImageLoader mImageLoader;

	public ForumIndexAdapter(Activity activity, List<ForumIndexWrapperBean> indexWrapperBeans) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(this.mActivity);
		this.mForumIndexList = indexWrapperBeans;
		// One image loader with default options is shared by all forum icons.
		this.mImageLoader = new ImageLoader.Builder().build();
	}

	/**
	 * Replaces the list reference and asks the ListView to redraw.
	 */
	public void notifyDataSetChanged(List<ForumIndexWrapperBean> indexWrapperBeans) {
		this.mForumIndexList = indexWrapperBeans;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mForumIndexList != null ? mForumIndexList.size() : 0;
	}

	@Override
	public ForumIndexWrapperBean getItem(int position) {
		// A position at or beyond the list size returns null instead of throwing. getView and
		// getItemViewType dereference the result, so they depend on positions below getCount().
		if (position < mForumIndexList.size() && mForumIndexList.size() != 0) {
			return mForumIndexList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows are pinned by PinnedSectionListView.
		return viewType == ForumIndexWrapperBean.SECTION;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back only a convertView of the same view type, so each branch can cast
		// the tag to the holder it created itself.
		switch (getItemViewType(position)) {// viewType
			case ForumIndexWrapperBean.SECTION:
				ViewHolder holder1;
				if (convertView == null) {
					holder1 = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_selection, parent, false);
					holder1.title = (TextView) convertView.findViewById(R.id.tv_title);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolder) convertView.getTag();
				}
				// A leading space is added before the section name.
				holder1.title.setText(" " + getItem(position).getName());
				break;
			case ForumIndexWrapperBean.ITEM_LIST:
				final ViewHolder holder2;
				if (convertView == null) {
					holder2 = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_item, parent, false);
					holder2.layout = (LinearLayout) convertView.findViewById(R.id.layout_content);
					holder2.title = (TextView) convertView.findViewById(R.id.tv_title);
					holder2.divider = convertView.findViewById(R.id.divider);
					holder2.comment = (TextView) convertView.findViewById(R.id.tv_comment);
					holder2.icon = (ImageView) convertView.findViewById(R.id.item_icon);
					convertView.setTag(holder2);
				} else {
					holder2 = (ViewHolder) convertView.getTag();
				}
				holder2.title.setText(getItem(position).getName());
				// The click listener goes on the title's parent and is replaced on every bind, so
				// it always reads the item at this row's current position.
				ViewGroup parent2 = (ViewGroup) holder2.title.getParent();
				parent2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count task receives the fixed argument "3" and the forum name and is
						// handed to AsyncTaskUtils. The forum screen is opened right after,
						// without waiting for the task.
						AsyncTaskUtils.executeTask(new PostTaskCountTask(mActivity, new AppServerDownloader(mActivity)),new String[]{"3", getItem(position).getName()});
						openPostList(getItem(position).getFid(), getItem(position).getName());
					}
				});
				holder2.comment.setText(getItem(position).getTodayposts());
				ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, holder2.icon, getItem(position).getIcon());
				// posInItems places the row within its card: the first row gets the top background
				// and a divider, the last row the bottom background with no divider, and any other
				// row the middle background with a divider. Both are set on every bind because
				// recycled rows keep their earlier state.
				if (getItem(position).posInItems == ForumIndexWrapperBean.FIRST) {
					holder2.layout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.top_bg));
					holder2.divider.setVisibility(View.VISIBLE);
				} else if (getItem(position).posInItems == ForumIndexWrapperBean.LAST) {
					holder2.layout.setBackgroundDrawable(
							mActivity.getResources().getDrawable(R.drawable.phone_card_style_bg_bottom));
					holder2.divider.setVisibility(View.GONE);
				} else {
					holder2.layout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.mid_bg));
					holder2.divider.setVisibility(View.VISIBLE);
				}
				break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the type stored in the bean; only SECTION and ITEM_LIST have a branch in getView
		// that fills the row.
		return getItem(position).getType();
	}

	/**
	 * Builds the forum screen intent from the forum id and name and starts it from the hosting
	 * activity.
	 */
	private void openPostList(String fid, String name) {
		Intent intent = ForumActivity.getLaunchIntent(mActivity, String.valueOf(fid), name);
		mActivity.startActivity(intent);
	}

	/**
	 * Shared by both row types; section rows fill only the title.
	 */
	static class ViewHolder {
		public TextView comment;
		public LinearLayout layout;
		public View divider;
		public TextView title;
		public ListView listView;
		public ImageView rectangle;
		public ImageView icon;
	}
}

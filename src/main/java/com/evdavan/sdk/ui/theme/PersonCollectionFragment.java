/*
 * Lists favourite threads fetched through ApiClient in a RefreshListView, with pull-to-refresh,
 * load-more paging and long-press removal. LoadCollectionsTask fills the shared collections list,
 * CollectionAdapter and the item listeners read it, and DeleteTask shrinks it. hasMore and lastId
 * carry paging state from one load to the next. The list view has a header row, so listener
 * positions are one ahead of collection indices; the click listener and the delete confirmation
 * each subtract one before indexing. Each load ends by stopping the matching spinner and showing
 * the empty view only when collections is empty.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.PersonCollectionList;
import com.evdavan.sdk.bean.PersonalCollection;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.tortatix.sdk.scancode.ui.view.AlertDialog;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonCollectionFragment extends BaseFragment2 {

	@ViewId(name = "lib_person_theme_listview", type = "id")
	private RefreshListView listView;

	@ViewId(name = "lib_no_content_layout", type = "id")
	private View emptyView;

	/**
	 * Package-visible so the item listeners can read it. The adapter holds this same instance, so
	 * the list must be changed in place and never replaced.
	 */
	ArrayList<PersonalCollection> collections = new ArrayList<PersonalCollection>();
	private CollectionAdapter adapter;

	/**
	 * Recomputed after each load that returns content, by comparing the server total with the
	 * entries held. CollectionRefreshListener checks it before paging.
	 */
	boolean hasMore;
	/**
	 * favid of the last entry received; it is sent as the page argument of the next load-more.
	 */
	int lastId;
	/**
	 * Raw list position, header included, of the last long-pressed row. It is kept so the dialog
	 * can be rebuilt after a configuration change.
	 */
	private int selectedPosition = 0;

	/**
	 * Shows a confirm dialog for the row at this list position. Confirming starts a DeleteTask
	 * only while the network is connected; otherwise nothing is removed.
	 */
	final void showDeleteDialog(final int position) {
		selectedPosition = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		builder.setAlertMessage(getResString("PersonCollectionFragment_2"));
		builder.setNegativeButton(getResString("PersonCollectionFragment_3"), new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

			}
		});
		builder.setPositiveButton(getResString("PersonCollectionFragment_4"), new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (NetworkUtil.getInstance(mContext).isConnected()) {
					// 列表头部占一项，需减一
					new DeleteTask(position - 1).execute();
				}
			}
		});
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * If the delete dialog is open, it is dismissed and rebuilt for selectedPosition before the
	 * base handling runs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 关闭弹窗
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			showDeleteDialog(selectedPosition);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * onInitView attaches this adapter to the list, so this must have run first or the list
	 * receives a null adapter.
	 */
	@Override
	protected void onInitData() {
		adapter = new CollectionAdapter(mContext, collections);
	}

	@Override
	protected void onInitRequest() {
		// The first load uses the refresh constructor, which leaves page at 0 and clears the list
		// on success.
		new LoadCollectionsTask().execute();
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);

		mTitleLayout.setTitle(getResString("PersonCollectionFragment_1"));
	}

	@Override
	protected View onInitView(View rootView) {
		// 布局
		View root = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person"), null);
		ViewInjector.inject(this, root);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CollectionItemClickListener(this));
		listView.setOnItemLongClickListener(new CollectionItemLongClickListener(this));
		listView.setOnRefreshListener(new CollectionRefreshListener(this));

		return root;
	}

	/**
	 * One fetch of favourites. The no-argument form is a refresh that replaces the list; the int
	 * form appends the page requested with that value, which callers take from lastId.
	 */
	final class LoadCollectionsTask extends ForumTask {

		private boolean refresh;
		private int page;

		public LoadCollectionsTask() {
			super(mContext, getResString("PersonCollectionFragment_5"));
			refresh = true;
			// The empty view is hidden during loading; each completion path shows it again only if
			// the list is still empty.
			emptyView.setVisibility(View.INVISIBLE);
		}

		public LoadCollectionsTask(int page) {
			super(mContext, getResString("PersonCollectionFragment_5"));
			refresh = false;
			this.page = page;
			emptyView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Leaves the list as it was, stops whichever spinner this task belongs to, and restores
		 * the empty view from the list's current contents.
		 */
		@Override
		protected final void onError(ForumBaseResult result) {
			if (refresh) {
				listView.onRefreshComplete();
			} else {
				listView.onGetMoreComplete();
			}

			if (!collections.isEmpty()) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void handleResponse(ForumBaseResult forumResult) {
			// This runs on the UI thread through onPostExecute. After the base handling it redraws
			// the adapter, passes hasMore to the list view, and then stops the spinner.
			super.handleResponse(forumResult);

			adapter.notifyDataSetChanged();
			listView.setHasMore(hasMore);
			if (refresh) {
				listView.onRefreshComplete();
			} else {
				listView.onGetMoreComplete();
			}

			if (!collections.isEmpty()) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void onSuccess(ForumBaseResult forumResult) {
			// A refresh clears the list first, so the new page replaces the old entries. lastId
			// moves only when entries arrive. Example: with a total of 25 and 20 held, hasMore is
			// true; after 5 more arrive, 25 > 25 is false.
			if (refresh) {
				collections.clear();
			}

			PersonCollectionList collectionList = (PersonCollectionList) (forumResult.getContent());
			if (collectionList != null) {
				List<PersonalCollection> themes = collectionList.getPersonCollectionList();
				if (themes != null && !themes.isEmpty()) {
					collections.addAll(themes);
					lastId = themes.get(themes.size() - 1).getFavid();
				}
				hasMore = collectionList.getTotalCount() > collections.size();
			}
		}

		/**
		 * When the base check returns true, this stops the spinner and resets the empty view, then
		 * passes true on.
		 */
		@Override
		protected final boolean checkNetwork() {
			if (super.checkNetwork()) {
				if (refresh) {
					listView.onRefreshComplete();
				} else {
					listView.onGetMoreComplete();
				}

				if (!collections.isEmpty()) {
					emptyView.setVisibility(View.INVISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// Runs off the UI thread; page is 0 for a refresh because that constructor never sets
			// it.
			return new ApiClient(mContext).loadFavoriteThreads(page);
		}

		@Override
		protected final void onPostExecute(Object result) {
			handleResponse((ForumBaseResult) result);
		}
	}

	/**
	 * Removes one favourite on the server and then locally. position is an index into collections
	 * that is already reduced by one for the header.
	 */
	private final class DeleteTask extends ForumTask {

		private int position;

		private DeleteTask(int position) {
			super(mContext, getResString("PersonCollectionFragment_8"));
			this.position = position;
		}

		@Override
		protected final void onSuccess(ForumBaseResult result) {
			ToastUtil.show(mContext, getResString("PersonCollectionFragment_9"));

			collections.remove(position);
			adapter.notifyDataSetChanged();
			listView.onGetMoreComplete();
			if (!collections.isEmpty()) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The entry's tid is read when the task executes in the background, not when it is
			// created.
			return new ApiClient(mContext).unfavoriteThread(collections.get(position).getTid());
		}
	}

	/**
	 * Shares the fragment's collections list, so notifyDataSetChanged after each change is enough
	 * to redraw it.
	 */
	private final class CollectionAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<PersonalCollection> items;

		public CollectionAdapter(Context context, ArrayList<PersonalCollection> items) {
			this.context = context;
			this.items = items;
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
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup arg2) {
			// 获取布局实例
			CollectionViewHolder holder;
			// A recycled view without a holder tag is treated like a fresh one and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				// 获取布局实例
				convertView = LayoutInflater.from(context).inflate(getResId("lib_item_person_collection_list", "layout"), null);

				holder = new CollectionViewHolder();

				holder.publishTimeView = (TextView) convertView.findViewById(getResId("lib_publish_time", "id"));
				holder.titleView = (TextView) convertView.findViewById(getResId("lib_theme_title", "id"));
				holder.authorView = (TextView) convertView.findViewById(getResId("lib_author_name", "id"));
				convertView.setTag(holder);
			} else {
				holder = (CollectionViewHolder) convertView.getTag();
			}

			// 获取布局显示的数据
			PersonalCollection item = items.get(position);

			// item.getTime() is read as epoch milliseconds, formatted as yyyy-MM-dd HH:mm, and
			// inserted into the PersonCollectionFragment_7 format string.
			holder.publishTimeView.setText(String.format(getResString("PersonCollectionFragment_7"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
					item.getTime()))));
			holder.titleView.setText(item.getTitle());
			holder.authorView.setText(item.getAuthor());
			return convertView;
		}

		final class CollectionViewHolder {

			private TextView publishTimeView;
			private TextView titleView;
			private TextView authorView;
		}
	}
}

/*
 * Lists threads from ApiClient.loadMyThreads in a RefreshListView with pull-to-refresh and
 * load-more paging, but without deletion. LoadSubjectsTask fills the shared themes list and the
 * paging state in hasMore and lastId. refreshList pushes both to the adapter and the list view.
 * SubjectItemClickListener and SubjectRefreshListener read themes and lastId directly through
 * package access.
 */
package com.evdavan.sdk.ui.theme;

import android.view.View;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.view.RefreshListView;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class PersonSubjectFragment extends BaseFragment2 {

	@ViewId(name = "lib_person_theme_listview", type = "id")
	private RefreshListView listView;

	@ViewId(name = "lib_no_content_layout", type = "id")
	private View emptyView;

	/**
	 * The adapter receives this same instance, so the list is changed in place.
	 */
	ArrayList<Theme> themes = new ArrayList<Theme>();
	private final int subjectType = -1;
	private ThemeListAdapter adapter;
	/**
	 * Private, so SubjectRefreshListener cannot check it; it reaches the list view only through
	 * refreshList.
	 */
	private boolean hasMore;
	/**
	 * tid of the last loaded thread; it is passed as the page argument of the next load-more.
	 */
	int lastId;

	@Override
	protected void onInitData() {
		adapter = new ThemeListAdapter(mContext, themes);
	}

	@Override
	protected void onInitRequest() {
		new LoadSubjectsTask().execute();
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);

		mTitleLayout.setTitle(getResString("PersonSubjectFragment_1"));
	}

	@Override
	protected View onInitView(View rootView) {
		// 布局
		View root = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person"), null);
		ViewInjector.inject(this, root);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SubjectItemClickListener(this));
		listView.setOnRefreshListener(new SubjectRefreshListener(this));

		return root;
	}

	/**
	 * Hands the list to the adapter through setThemes rather than notifyDataSetChanged, then
	 * updates the list view's hasMore flag.
	 */
	public final void refreshList() {
		adapter.setThemes(themes);

		listView.setHasMore(hasMore);
	}

	final class LoadSubjectsTask extends ForumTask {

		private boolean refresh;
		private int page;

		public LoadSubjectsTask() {
			super(mContext, getResString("PersonSubjectFragment_2"));
			refresh = true;
			// The empty view is hidden while loading and shown again afterwards only if nothing is
			// held.
			emptyView.setVisibility(View.INVISIBLE);
		}

		public LoadSubjectsTask(int page) {
			super(mContext, getResString("PersonSubjectFragment_2"));
			refresh = false;
			this.page = page;
			emptyView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected final void onError(ForumBaseResult result) {
			if (refresh) {
				listView.onRefreshComplete();
			} else {
				listView.onGetMoreComplete();
			}

			if (!themes.isEmpty()) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void handleResponse(ForumBaseResult forumResult) {
			// Runs on the UI thread through onPostExecute; the list is redrawn before the spinner
			// stops.
			super.handleResponse(forumResult);

			refreshList();
			if (refresh) {
				listView.onRefreshComplete();
			} else {
				listView.onGetMoreComplete();
			}

			if (!themes.isEmpty()) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void onSuccess(ForumBaseResult forumResult) {
			// A refresh clears the list so the new page replaces it. Inside this method a local
			// themes hides the field, so the field is reached through PersonSubjectFragment.this.
			// Example: with a total of 12 and 10 held, hasMore is true.
			if (refresh) {
				themes.clear();
			}

			ThemeList themeList = (ThemeList) (forumResult.getContent());
			if (themeList != null) {
				List<Theme> themes = themeList.getThemeList();
				if (themes != null && !themes.isEmpty()) {
					PersonSubjectFragment.this.themes.addAll(themes);
					lastId = themes.get(themes.size() - 1).getTid();
				}
				hasMore = themeList.getTotalCount() > PersonSubjectFragment.this.themes.size();
			}
		}

		@Override
		protected final boolean checkNetwork() {
			if (super.checkNetwork()) {
				if (refresh) {
					listView.onRefreshComplete();
				} else {
					listView.onGetMoreComplete();
				}

				if (!themes.isEmpty()) {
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
			// page is 0 for a refresh, because that constructor never sets it.
			return new ApiClient(mContext).loadMyThreads(page);
		}

		@Override
		protected final void onPostExecute(Object result) {
			handleResponse((ForumBaseResult) result);
		}
	}
}

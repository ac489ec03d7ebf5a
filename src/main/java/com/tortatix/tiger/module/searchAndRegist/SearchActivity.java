/*
 * Runs a keyword game search and shows the results as a paged list. onInitView reads the keyword
 * from the launch Intent and starts GetSearchResultTask for the first page. Scrolling to the
 * bottom while idle fetches more results using the offset stored in searchResult. Each task
 * appends to searchResult's list, which the adapter displays, and updates the footer that offers
 * or reports loading more.
 */
package com.tortatix.tiger.module.searchAndRegist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.searchAndRegist.adapter.SearchResultAdapter;
import com.tortatix.tiger.module.searchAndRegist.net.SearchResultDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;

/***
 * 搜索界面
 **/
@ViewMapping(id = R.layout.activity_search)
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitleTextView;

	@ViewMapping(id = R.id.top_return)
	private TextView mBackBtnTextView;

	private LoadingHelper loadingHelper;

	@ViewMapping(id = R.id.search_result_listView)
	private RefreshListView refreshListView;

	private static final String KEY_KEYWORDS_STRING = "key_keywords_string";// 搜索的关键词

	/**
	 * Read from the Intent in initKeywords and reused for every page and for retries.
	 */
	private String currentSearchKeywords; // 当前activity的搜索关键词

	private BaseAdapter mBaseAdapter;

	// 以下定义分页加载的变量
	private boolean mIsScrollFoot;
	/**
	 * Guards against starting a second more-page task before the current one finishes; cleared in
	 * onPostExecute.
	 */
	private boolean mIsLoadingFootData = false;

	private TextView mFooterView;

	/**
	 * Created in onInitView before any task runs; collects every page and the offset from the
	 * latest page.
	 */
	private Result<ArrayList<GameInfo>> searchResult;

	private boolean canLoadMore = false;

	/**
	 * 每页搜索取10条数据
	 */
	private final static int NUM_PER_PAGE = 10;

	@Override
	protected void onInitView(Bundle saveBundle) {
		searchResult = new Result<ArrayList<GameInfo>>(
				new ArrayList<GameInfo>());
		// The keyword must be read before the first load, and loadingHelper must exist before the
		// task's onPreExecute uses it.
		initKeywords();
		initTopBar();
		initLoadingHelper();
		setViewActions();
		loadData(true, currentSearchKeywords);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化搜索关键字
	 */
	private void initKeywords() {
		Intent intent = getIntent();
		// 检测传来的信息是否有效
		if (intent != null) {
			// The extra can be null if the Intent lacks it; getStartintent rejects null or empty
			// keywords at launch.
			currentSearchKeywords = intent.getStringExtra(KEY_KEYWORDS_STRING);
		} else {
			// 传参数有误，提示用户
			ToastManager.getInstance().makeToast(R.string.request_error, false);
			// 若传过来的Intent是Null，则关闭SearchActivity
			finish();
		}
	}

	/**
	 * 初始化头部的布局
	 */
	private void initTopBar() {
		// 设置标题
		mTopTitleTextView.setText(R.string.searchResult);
		// 设置事件监听器
		mBackBtnTextView.setOnClickListener(this);
	}

	/**
	 * 初始化默认提示界面
	 */
	private void initLoadingHelper() {
		loadingHelper = new LoadingHelper(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 若点击了重试，则调用loadData(*)方法加载数据,true代表首次加载
				loadData(true, currentSearchKeywords);
			}
		});
		// 添加默认提示界面
		loadingHelper.onCreateView(LayoutInflater.from(mApp), refreshListView);
	}

	/**
	 * 设置View的事件动作
	 */
	private void setViewActions() {
		// 为ListView添加事件监听器
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More results load only when the list is idle, the last row is visible and the
				// previous page was full.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 静止状态
						&& mIsScrollFoot && canLoadMore) { // 滚动到了底部
															// 并且可以加载更多
					// 若不是正在加载底部数据,则执行进入底部加载更多操作
					// 添加对mIsLoadingFootData的判断是此方法在手势上滑过程中也会触发onScrollStateChanged的问题
					if (!mIsLoadingFootData) {
						// 执行加载任务加载更多数据，false代表不是首次加载
						AsyncTaskUtils.executeTask(new GetSearchResultTask(
								SearchActivity.this, false,
								currentSearchKeywords));
						// Set right after the task starts; the footer shows the loading text until
						// the result arrives.
						mIsLoadingFootData = true;
						if (mFooterView != null) {
							mFooterView.setText(R.string.obtaining);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the bottom when the visible rows end at the last row, e.g. 3 plus 7 visible
				// equals total 10.
				mIsScrollFoot = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
	}

	// 加载数据
	private void loadData(boolean isFirstPage, String keywords) {
		// Started with the application context; the first page shows the full loading view.
		AsyncTaskUtils.executeTask(new GetSearchResultTask(mApp, isFirstPage,
				keywords));
	}

	// 向ListView的添加FooterView
	private void addListFooterView() {
		if (mFooterView == null) {
			mFooterView = new TextView(this);
			mFooterView.setText(R.string.obtain_more);
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setPadding(0, LayoutUtils.GetPixelByDIP(this, 10),
					0, LayoutUtils.GetPixelByDIP(this, 20));
			refreshListView.addFooterView(mFooterView, null, false);
		}
	}

	// 向ListView移除FooterView
	private void removeListFooterView() {
		if (mFooterView != null) {
			refreshListView.removeFooterView(mFooterView);
			// Clearing the reference means a later full page builds and adds a new footer.
			mFooterView = null;
		}
	}

	/**
	 * ListView设置适配器
	 */
	private void setAdapter() {
		// Built once over searchResult's list, so appended results appear after
		// notifyDataSetChanged.
		if (mBaseAdapter == null) {
			mBaseAdapter = new SearchResultAdapter(this,
					searchResult.getResult(),
					DeviceUtils.getScreenWidthInPixel(this));
			refreshListView.setAdapter(mBaseAdapter);
		} else {
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	public static Intent getStartintent(Context context, String keywords) {
		// An empty string is rejected as well as null, so every launch carries a non-empty
		// keyword.
		if (context == null || keywords == null || "".equals(keywords)) {
			throw new IllegalArgumentException("启动SearchActivity的参数不能为null！");
		}
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(KEY_KEYWORDS_STRING, keywords);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 异步任务，加载搜索结果
	 */
	private class GetSearchResultTask extends
			PriorityAsyncTask<Void, Void, Result<ArrayList<GameInfo>>> {

		private String keywords;

		private Context mContext;

		private final boolean isFirstPage;

		public GetSearchResultTask(Context context, boolean isFirstPage,
				String keywords) {
			super();
			this.mContext = context;
			this.isFirstPage = isFirstPage;
			this.keywords = keywords;
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			// Only the first page covers the list with the loading view; later pages report
			// through the footer.
			if (isFirstPage) {
				loadingHelper.showLoadingView(false);
			}
		}

		@Override
		protected Result<ArrayList<GameInfo>> doInBackground(Void... params) {
			// The stored offset is sent for every load, the first page included.
			String preOffSet = searchResult.getDownOffset();
			SearchResultDownloader searchResultDownloader = new SearchResultDownloader(
					mContext);
			return searchResultDownloader.getResult(currentSearchKeywords,
					preOffSet, NUM_PER_PAGE);
		}

		@Override
		protected void onPostExecute(Result<ArrayList<GameInfo>> result) {
			if (isFirstPage) {
				if (result != null && result.isHasReturnValidCode()) { // 若返回的数据有效
					ArrayList<GameInfo> appInfos = result.getResult();
					// A valid response with no games shows a retry view with a "no matching games"
					// message instead of an empty list.
					if (appInfos != null && appInfos.size() != 0) {
						loadingHelper.showContentView();
						searchResult.getResult().addAll(result.getResult());
						searchResult.setDownOffset(result.getDownOffset());
						// 是否要显示加载更多
						// 如果刚好加载的结果为10条
						if (result.getResult().size() == NUM_PER_PAGE) {
							// Exactly 10 results on the first page means more may exist, so the
							// footer is added and loading more is enabled.
							addListFooterView();
							canLoadMore = true;
						}
						setAdapter();
					} else {
						loadingHelper
								.showRetryView("抱歉，没有找到相应的游戏哦~");
					}
				}  else {
					loadingHelper.showRetryView(mContext,result.getErrorCode());
				}
			} else {
				if (result != null && result.isHasReturnValidCode()) { // 若返回的数据有效
					if (result.getResult() != null) {
						searchResult.getResult().addAll(result.getResult());
						searchResult.setDownOffset(result.getDownOffset());
					}
					if (result.getResult() != null &&
							result.getResult().size() >= NUM_PER_PAGE) {
						// Later pages use at least 10 rather than exactly 10: 10 results keeps the
						// footer, while 6 removes it and stops loading more.
						addListFooterView();
						mFooterView.setText(R.string.obtain_more);
						canLoadMore = true;
					} else {
						removeListFooterView();
						canLoadMore = false;
					}
					setAdapter();
				} else { // 其它情况，则把底部修改文字
					// On failure the footer asks for a retry, and a toast is added only for
					// network errors.
					if (mFooterView != null) {
						mFooterView.setText(R.string.obtain_fail_tryagain);
					}
					if (result.getErrorCode() == Result.ERROR_NET) {
						ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,false);
					}
				}
				// Reset on every outcome so the next idle scroll to the bottom can retry or
				// continue.
				if (mIsLoadingFootData) {
					mIsLoadingFootData = false;
				}
			}
			// The base class's post-execute handling runs only after the result has been applied
			// to the list.
			super.onPostExecute(result);
		}
	}

}

/*
 * Shows a pull-to-refresh list of recommended items of one type (1 activities, 2 news, 3 guides),
 * fetched page by page from RecommendDownloader. onInitView reads the type from the intent built
 * by getStartIntent, sets the title and matching adapter, and loads the first page; a missing type
 * (0) leaves the screen empty. Pull-down resets the paging and clears the data; pull-up asks for
 * the page at the current offset. RecommendNewsTask fetches in the background, then appends to
 * mData, refreshes the type's adapter and advances mOffset. Taps open a detail page for types 2
 * and 3 or a forum post for type 1.
 */
package com.tortatix.tiger.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.os.AsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.home.adapter.ActivityAdapter;
import com.tortatix.tiger.module.home.adapter.RecommendGameAdapter;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsBean;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsResultBean;
import com.tortatix.tiger.module.home.net.RecommendDownloader;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐帖子
 */
@ViewMapping(id = R.layout.activity_recommend_news)
public class RecommendNewsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The rows from every page loaded so far. It is created lazily on the first non-final result
	 * and emptied by pull-down.
	 */
	private List<RecommendNewsBean> mData;

	/**
	 * This default instance stays in place for type 1 and unknown types; initView replaces it for
	 * types 2 and 3.
	 */
	private RecommendGameAdapter mRecommendGameAdapter = new RecommendGameAdapter();

	private ActivityAdapter mActivityAdapter;

	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitle;// 标题
	@ViewMapping(id = R.id.top_return)
	private TextView mTopReturn;//返回

	private int mType;// 1、活动 2、新闻 3、攻略
	@ViewMapping(id = R.id.pullToRefreshListView)
	private PullToRefreshListView mPullToRefreshListView;

	private RecommendDownloader mRecommendDownloader;

	/**
	 * The offset sent with the next request, with 0 meaning the first page. It only moves to an
	 * offset returned by the server.
	 */
	private int mOffset = 0;
	private ListView mListView;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		mListView = mPullToRefreshListView.getRefreshableView();
		mType = getIntent().getIntExtra("KEY_RECOMMEND_NEWS_TYPE", 0);
		initListener();
		mRecommendDownloader = new RecommendDownloader(this);
		// With type 0 no adapter is set and nothing is loaded, so only the back button works.
		if (mType != 0) {
			initView();
			loadData(mType);
		}
	}

	private void initView() {
		switch (mType) {
			case 1:
				mTopTitle.setText(R.string.activities);
				if (null == mActivityAdapter) {
					mActivityAdapter = new ActivityAdapter(this);
				}
				mListView.setAdapter(mActivityAdapter);
				break;
			case 2:
				mTopTitle.setText(R.string.news);
				mRecommendGameAdapter = new RecommendGameAdapter(this, mType);
				mListView.setAdapter(mRecommendGameAdapter);
				break;
			case 3:
				mTopTitle.setText(R.string.game_meterials);
				mRecommendGameAdapter = new RecommendGameAdapter(this, mType);
				mListView.setAdapter(mRecommendGameAdapter);
				break;
			default:
				break;
		}
	}

	public static Intent getStartIntent(Context context, int type) {
		Intent intent = new Intent(context, RecommendNewsActivity.class);
		intent.putExtra("KEY_RECOMMEND_NEWS_TYPE", type);
		return intent;
	}

	private void loadData(int type) {
		// The first load comes from code rather than a pull, so the indicator is started here;
		// onPostExecute stops it with onRefreshComplete.
		if (!mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.setRefreshing();
		}
		// mOffset is read now and passed as the task argument, so the request uses the offset as
		// it is at call time.
		AsyncTaskUtils.executeTask(new RecommendNewsTask(type), mOffset);
	}

	private void initListener() {
		mTopReturn.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting before loadData makes the task ask for the first page. Clearing the
				// data keeps old rows from staying ahead of the new first page.
				mOffset = 0;
				if (null != mData) {
					mData.clear();
				}
				loadData(mType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(mType);
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean stays null for an unrecognized type, so nothing is opened.
				RecommendNewsBean bean = null;
				switch (mType) {
					case 2:
					case 3:
						// Types 2 and 3 shift position down by one before the lookup, and so does
						// type 1 (the list's header row precedes it too). Keep each shift matched
						// to how its adapter is indexed.
						bean = mRecommendGameAdapter.getItem(position - 1);
						break;
					case 1:
						bean = mActivityAdapter.getItem(position - 1);
						break;
					default:
						break;
				}

				if (null != bean) {
					switch (mType) {
						case 2:
						case 3:
							Intent intent = InformationDetailActivity.getStartIntent(RecommendNewsActivity.this,
									bean.getUrl(), bean.getTitle(), "", "", "");
							// PARAM_INFO_DETAIL marks the launch as an information detail page.
							intent.putExtra("PARAM_INFO_DETAIL", true);
							startActivity(intent);
							break;
						case 1:
							Intent postIntent = PostDetailActivity.getLaunchIntent(RecommendNewsActivity.this, bean.getTid());
							startActivity(postIntent);
							break;
						default:
							break;
					}
				}

			}
		});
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

	private class RecommendNewsTask extends AsyncTask<Object, Void, com.tortatix.tiger.module.shop.util.Result<RecommendNewsResultBean>> {

		/**
		 * This shadows the activity's mType, so each task keeps the type it was created with.
		 */
		private int mType;

		public RecommendNewsTask(int type) {
			mType = type;
		}

		@Override
		protected void onPostExecute(com.tortatix.tiger.module.shop.util.Result<RecommendNewsResultBean> result) {
			super.onPostExecute(result);
			RecommendNewsResultBean recommendNewsResultBean = result.getResult();
			// Example: with mOffset 20, a returned offset of 20 shows the last-page toast and adds
			// nothing; a returned 40 sets mOffset to 40 and appends the page. A returned 0 is also
			// treated as the end.
			if (mOffset == recommendNewsResultBean.getOffset() || recommendNewsResultBean.getOffset() == 0) {
				ToastManager.getInstance().makeToast(getString(R.string.refresh_the_last_page), true);
			} else {
				mOffset = recommendNewsResultBean.getOffset();
				if (null == mData) {
					mData = new ArrayList<RecommendNewsBean>();
				}
				if (null != recommendNewsResultBean.getList()) {
					mData.addAll(recommendNewsResultBean.getList());
				}
				switch (mType) {
					case 2:
					case 3:
						mRecommendGameAdapter.notifyDataSetChanged(mData);
						break;
					case 1:
						mActivityAdapter.notifyDataSetChanged(mData);
						break;
					default:
						break;
				}
			}
			// This runs in both branches so the indicator stops even when no rows were added.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		protected com.tortatix.tiger.module.shop.util.Result<RecommendNewsResultBean> doInBackground(Object... params) {
			// params[0] is the boxed mOffset passed by loadData.
			int offset = (Integer) params[0];
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("type", String.valueOf(mType));
			paramMap.put("offset", String.valueOf(offset));
			return mRecommendDownloader.getRecommendNews(paramMap);
		}
	}
}

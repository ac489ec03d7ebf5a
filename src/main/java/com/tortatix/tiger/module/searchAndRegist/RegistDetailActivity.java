/*
 * Shows the games for one subscribed category as a paged list and lets the user subscribe to or
 * unsubscribe from that category. onInitView reads the category from the launch Intent, starts a
 * database task that sets the top-right button, and starts GetRegistGameTask for the first page.
 * Scrolling to the bottom while idle fetches the next page using the offset stored in mResult.
 * RegistTypeStatusTask writes isRegisted and the category's isHasRegisted flag. onPause uses them
 * to tell FindsFragment about a change, and finish() hands the updated category back to the
 * caller.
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
import android.widget.Button;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.common.ui.RefreshListView;
import com.tortatix.tiger.db.DBInstance;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.find.FindsFragment;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.module.searchAndRegist.adapter.RegistDetailAdapter;
import com.tortatix.tiger.module.searchAndRegist.net.RegistDownloader;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;

/***
 * 已订阅游戏详情界面
 **/
@ViewMapping(id = R.layout.activity_regist_detail_main)
public class RegistDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitleTextView;

	@ViewMapping(id = R.id.top_return)
	private TextView mBackBtnTextView;

	/**
	 * Wraps the list with loading, content and retry views; its retry click reloads the first
	 * page.
	 */
	private LoadingHelper loadingHelper;

	private final static String KEY_REGISTTYPE = "key_registtype";

	@ViewMapping(id = R.id.registGamesListView)
	private RefreshListView registGameListView;

	private BaseAdapter mAdapter;

	// 以下定义分页加载的变量
	private boolean mIsScrollFoot;

	/**
	 * Set when a more-page task starts and cleared in that task's onPostExecute, so repeated idle
	 * events at the bottom start at most one request at a time.
	 */
	private boolean mIsLoadingFootData = false;

	/**
	 * Built lazily the first time a full page arrives; its text shows the state of loading more.
	 */
	private TextView mFooterView;

	@ViewMapping(id = R.id.top_rightBtn)
	private Button registOrCancelBtn;

	/**
	 * Comes from the launch Intent; the status task updates its isHasRegisted flag, and finish()
	 * returns it to the caller.
	 */
	private RegistType mRegistType;

	/**
	 * Set only by the GET_REGIST_TYPE_STATUS task, so it holds the state at entry for onPause to
	 * compare against.
	 */
	private boolean initialRegistStatus;

	private boolean isRegisted = false;// 是否已经订阅该分类

	private boolean canLoadMore = false;// 可不可以加载更多记录

	/**
	 * Holds every loaded game plus the offset from the latest page; the adapter is built over this
	 * same list, so appending to it is enough for new rows to show.
	 */
	private Result<ArrayList<GameInfo>> mResult = new Result<ArrayList<GameInfo>>(
			new ArrayList<GameInfo>());// 当前分页加载的游戏信息结果

	private final static int NUM_PER_PAGE = 10;

	@Override
	protected void onInitView(Bundle saveBundle) {
		// Order matters: the status task in initTopBar needs mRegistType, and the first load's
		// onPreExecute uses loadingHelper, so both must exist before loadData runs.
		initStartData();// 初始化本activity需要的数据
		initTopBar();// 初始化topBar布局
		initLoadingHelper();// 初始化默认提示界面
		setViewActions();// 给控件添加事件监听和动作
		loadData(LoadType.FIRST_GET);// 加载第一页数据
	}

	@Override
	protected void onPause() {
		// A differing snapshot means the user toggled the subscription here, so the find screen is
		// flagged to refresh its data.
		super.onPause();
		// 如果状态改变了
		if (initialRegistStatus != isRegisted) {
			FindsFragment.setRegistTagChanged();// 改变已发现界面数据的变动
		}
	}

	/**
	 * 初始化本activity需要的数据
	 */
	private void initStartData() {
		// 获取启动该界面的Intent传来的数据
		Intent intent = getIntent();
		if (intent != null) {
			// 获取该界面的数据
			mRegistType = (RegistType) intent
					.getSerializableExtra(KEY_REGISTTYPE);
			// 判断是否获取到了数据，若没有，则提示用户
			if (mRegistType != null) {
				// A missing Intent or extra only shows a toast; the activity keeps running with a
				// null mRegistType.
				return;
			}
		}
		// 提示用户获取到错误的数据
		ToastManager.getInstance().makeToast(R.string.dataError, true);
	}

	/**
	 * 初始化头部的布局
	 */
	private void initTopBar() {
		// 设置标题
		mTopTitleTextView.setText(R.string.registDetail);
		// 设置事件监听器
		mBackBtnTextView.setOnClickListener(this);
		// The status query hides the button while it runs and shows it with the matching label
		// when done.
		registOrCancelBtn.setOnClickListener(this);
		// 初始化RegistButton按钮的状态
		AsyncTaskUtils.executeTask(new RegistTypeStatusTask(mApp, mRegistType,
				RegistTypeStatusTask.GET_REGIST_TYPE_STATUS));
	}

	/**
	 * 初始化默认提示界面
	 */
	private void initLoadingHelper() {
		// Retry always restarts from the first page.
		loadingHelper = new LoadingHelper(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 若点击了重试，则调用loadData(*)方法重新加载第一页数据
				loadData(LoadType.FIRST_GET);
			}
		});
		// 添加默认提示界面
		loadingHelper.onCreateView(LayoutInflater.from(mApp), registGameListView);
	}

	/**
	 * 设置View的事件动作
	 */
	private void setViewActions() {
		// 为ListView添加事件监听器
		registGameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A more-page load needs three things: the list is idle, the last item is visible
				// and the previous page was full.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE // 静止状态
						&& mIsScrollFoot && canLoadMore) { // 滚动到了底部
															// 并且可以加载更多
					// 若不是正在加载底部数据,则执行进入底部加载更多操作
					// 添加对mIsLoadingFootData的判断是此方法在手势上滑过程中也会触发onScrollStateChanged的问题
					if (!mIsLoadingFootData) {
						// 调用loadData(*)方法加载更多数据
						loadData(LoadType.GET_MORE);
						// The footer text switches to the loading message until the task reports
						// back.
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
				// The bottom is reached when the visible window ends at the last row, e.g. first 5
				// plus 5 visible equals total 10.
				mIsScrollFoot = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.top_return:
			finish();
			break;
		case R.id.top_rightBtn:
			// 如果当前已经订阅
			if (isRegisted) {
				// The button label follows isRegisted, so a click runs the opposite operation, and
				// that task's result then sets the new label and state.
				AsyncTaskUtils.executeTask(new RegistTypeStatusTask(mApp,
						mRegistType, RegistTypeStatusTask.CANCEL_REGIST_TYPE));
				// 取消订阅当前的类型

			} else {
				AsyncTaskUtils.executeTask(new RegistTypeStatusTask(mApp,
						mRegistType, RegistTypeStatusTask.REGIST_ONE_TYPE));
				// 订阅当前的类型
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Rejects a null context or category, so the target activity always gets a serializable
	 * category under KEY_REGISTTYPE.
	 */
	public static Intent getStartIntent(Context context, RegistType registType) {
		if (context == null || registType == null) {
			throw new IllegalArgumentException("启动RegistDetailActivity的参数不能为null!");
		}
		Intent intent = null;
		intent = new Intent(context, RegistDetailActivity.class);
		intent.putExtra(KEY_REGISTTYPE, registType);
		return intent;
	}

	// 加载数据
	private void loadData(LoadType loadType) {
		// Each call starts a new background task; the load type decides which offset is sent and
		// how the result is merged.
		AsyncTaskUtils.executeTask(new GetRegistGameTask(this, loadType));
	}

	// 为ListView设置Adapter
	private void setAdapter() {
		if (mAdapter == null) {
			// Created once over mResult's list; later calls only notify the adapter of changes.
			mAdapter = new RegistDetailAdapter(this, mResult.getResult(),
					DeviceUtils.getScreenWidthInPixel(this), mRegistType);
			registGameListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 向ListView的添加FooterView
	private void addListFooterView() {
		if (mFooterView == null) {
			mFooterView = new TextView(this);
			mFooterView.setText(R.string.obtain_more);
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setPadding(0, LayoutUtils.GetPixelByDIP(this, 10),
					0, LayoutUtils.GetPixelByDIP(this, 20));
			// Added with null data and not selectable, so tapping the footer does nothing.
			registGameListView.addFooterView(mFooterView, null, false);
		}
	}

	// 向ListView移除FooterView
	private void removeListFooterView() {
		if (mFooterView != null) {
			// The reference is kept, so a later addListFooterView call does not build a new
			// footer.
			registGameListView.removeFooterView(mFooterView);
		}
	}

	// 定义枚举，标志是否是首次加载数据
	enum LoadType {
		FIRST_GET, // 首次加载
		GET_MORE;// 获取更多
	}

	/**
	 * 异步任务，加载更多数据
	 */
	private class GetRegistGameTask extends
			PriorityAsyncTask<Void, Void, Result<ArrayList<GameInfo>>> {

		private Context mContext;

		private LoadType currentLoadType;

		public GetRegistGameTask(Context context, LoadType loadType) {
			super();
			this.mContext = context;
			this.currentLoadType = loadType;
		}

		@Override
		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			// Only the first load covers the list with the loading view; more-page loads show
			// progress in the footer text.
			if (currentLoadType == LoadType.FIRST_GET) {
				loadingHelper.showLoadingView(false);
			}
		}

		@Override
		protected Result<ArrayList<GameInfo>> doInBackground(Void... params) {
			RegistDownloader registDownloader = new RegistDownloader(mContext);
			String preOffSet = null;
			// The first load sends a null offset, and each later page sends the offset returned
			// with the previous page.
			if (currentLoadType == LoadType.GET_MORE) {
				preOffSet = mResult.getDownOffset();
			}

			return registDownloader.getRegistTypeGames(mRegistType,
					preOffSet, NUM_PER_PAGE);
		}

		@Override
		protected void onPostExecute(Result<ArrayList<GameInfo>> result) {
			super.onPostExecute(result);
			// 若是第一次加载数据
			if (currentLoadType == LoadType.FIRST_GET) {
				// 若返回的数据有效
				if (result != null && result.isHasReturnValidCode()) {
					ArrayList<GameInfo> extraResults = result.getResult();
					// A valid but empty page still switches to the content view with an empty
					// adapter.
					if (extraResults != null && extraResults.size() > 0) {
						mResult.getResult().addAll(result.getResult());
						// More pages are offered only when the page was full and its offset is not
						// "0", e.g. 10 items with offset "20" adds the footer, while 7 items does
						// not.
						mResult.setDownOffset(result.getDownOffset());
						// 是否要显示加载更多
						// 如果刚好加载的结果为10条
						if (result.getResult().size() == NUM_PER_PAGE) {
							// 并且返回的downOffset有效
							if (!"0".equals(result.getDownOffset())) {
								addListFooterView();
								canLoadMore = true;
							}
						}
					}
					loadingHelper.showContentView();
					setAdapter();
				} else {
					// The error code picks the message shown on the retry view.
					loadingHelper.showRetryView(mContext,result.getErrorCode());
				}
			} else if (currentLoadType == LoadType.GET_MORE) { // 若是获得更多
				// 若返回异常，则修改底部提示让用户重试
				if (result != null && result.getErrorCode() == Result.ERROR_NET) {
					// On a network error the footer and a toast invite a retry; the loading flag
					// is reset below, so the next scroll to the bottom tries again.
					mFooterView.setText(R.string.obtain_fail_checknetwork);
					ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,false);
				} else if (result != null && result.getErrorCode() == Result.ERROR_NO_RESULT) {
					mFooterView.setText(R.string.obtain_fail_tryagain);
				} else if (result != null && result.isHasReturnValidCode()) {// 若返回的数据有效
					if (result.getResult() != null) {
						mResult.getResult().addAll(result.getResult());
						mResult.setDownOffset(result.getDownOffset());
					}
					// 加载的结果刚好满一页，并且下一页的downOffset有效
					if (result.getResult() != null && result.getResult().size() == NUM_PER_PAGE
							&& !"0".equals(result.getDownOffset())) {
						// The same full-page rule decides whether the footer stays or is removed
						// and loading more stops.
						addListFooterView();
						mFooterView.setText(R.string.obtain_more);
						canLoadMore = true;
					} else {
						removeListFooterView();
						canLoadMore = false;
					}
					setAdapter();
				} else { // 其它情况，则把底部修改文字
					if (mFooterView != null) {
						mFooterView.setText(R.string.obtain_fail_tryagain);
					}
				}
				// Reset on every outcome so a later scroll to the bottom can start another
				// request.
				if (mIsLoadingFootData) {
					mIsLoadingFootData = false;
				}
			}
		}
	}

	/**
	 * 订阅分类的异步任务
	 */
	private class RegistTypeStatusTask extends
			PriorityAsyncTask<Void, Void, Boolean> {
		/**
		 * Selects the database operation run in doInBackground.
		 */
		private static final int GET_REGIST_TYPE_STATUS = 0;
		private static final int REGIST_ONE_TYPE = 1;
		private static final int CANCEL_REGIST_TYPE = 2;

		private RegistType mRegistType;
		private Context mContext;
		private final int operationType;

		protected RegistTypeStatusTask(Context mContext,
				RegistType registType, int operationType) {
			this.mContext = mContext;
			this.mRegistType = registType;
			this.operationType = operationType;
		}

		protected void onPreExecute(Void... params) {
			super.onPreExecute(params);
			// Hidden so the user cannot click again while a database operation is running.
			registOrCancelBtn.setVisibility(View.GONE);
		};

		@Override
		protected Boolean doInBackground(Void... params) {
			switch (operationType) {
			case GET_REGIST_TYPE_STATUS:
				return DBInstance.getInstance(mContext).isRegisted(
						mRegistType.subId);
			case REGIST_ONE_TYPE:
				return DBInstance.getInstance(mContext).addRegistType(
						mRegistType);
			case CANCEL_REGIST_TYPE:
				// Negated so that true always means subscribed: a successful delete yields false.
				return !DBInstance.getInstance(mContext).deleteRegistType(
						mRegistType);
			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (operationType == GET_REGIST_TYPE_STATUS) {
				// Only the initial status query records the entry state for onPause.
				initialRegistStatus = result;
			}
			if (result) {
				mRegistType.isHasRegisted = true;
				registOrCancelBtn.setText(R.string.canclRegist);
			} else {
				mRegistType.isHasRegisted = false;
				registOrCancelBtn.setText(R.string.regist);
			}
			// The flag and the category's isHasRegisted are updated together from the same result.
			isRegisted = result;
			registOrCancelBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按下了返回键或者销毁当前的栈
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// 向前一个界面返回当前的更改
		Intent intent = new Intent();
		// The caller gets the category with its current isHasRegisted value under this key.
		intent.putExtra("result_key_regist_string", mRegistType);
		setResult(RESULT_OK, intent);

		super.finish();
	}

}

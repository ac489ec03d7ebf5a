/*
 * Shows the user's blacklist in a pull-to-refresh list whose rows swipe open to reveal a delete
 * action, and removes entries on request. onInitView sets up the title bar, the refresh layout,
 * the loading helper and the list, in that order, and then starts the first load. GetBlackListTask
 * fetches the list in the background, then either fills the adapter or shows a retry view. A
 * delete on a row starts HandleBlackListTask with that row's user id and position; on success the
 * task removes the entry from mBlackListBeanList, the list the adapter was built with.
 */
package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.daimajia.swipe.util.Attributes;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.BlankRecyclerView;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.BlackListAdapter;
import com.tortatix.tiger.module.im.bean.BlackListBean;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ProgressUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_black_list)
public class BlackListActivity extends BaseActivity
{
	@ViewMapping(id = R.id.ptr_layout)
	PtrFrameLayout mPtrFrameLayout;
	@ViewMapping(id = R.id.friend_list)
	BlankRecyclerView mRecyclerView;
	@ViewMapping(id = R.id.root)
	LinearLayout mLinearLayout;
	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitleTextView;
	@ViewMapping(id = R.id.top_return)
	private TextView mTopReturnBtn;
	private BlackListAdapter mBlackListAdapter;
	/**
	 * Shared with the adapter from construction; the delete callback reads from it and
	 * HandleBlackListTask removes from it by index.
	 */
	private List<BlackListBean> mBlackListBeanList = new ArrayList<>();
	private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener()
	{
		@Override
		public void onNoDoubleClick(View v)
		{
			if (v.getId() == R.id.top_return)
			{
				finish();
			}
		}
	};

	public static Intent getLaunchIntent(Context context)
	{
		return new Intent(context, BlackListActivity.class);
	}

	@Override
	protected void onInitView(Bundle savedInstanceState)
	{
		initTitleBar();
		// The refresh layout is set up before the loading helper, because the helper builds its
		// views inside mPtrFrameLayout.
		initPtrlayout();
		initLoadingHelper();
		// Stops the pull-to-refresh frame from taking horizontal drags, which the list rows use to
		// swipe open.
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		initRecycler();
		loadData();
	}

	private void initRecycler()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mBlackListAdapter = new BlackListAdapter(this, mBlackListBeanList, new BlackListAdapter.OnDeleteBlackListListener()
		{
			@Override
			public void onDeleteBlackList(int position)
			{
				// Checks that position is inside the list before reading it, so a stale position
				// from the adapter is ignored rather than throwing.
				if (mBlackListBeanList.size() > position)
				{
					BlackListBean blackListBean = mBlackListBeanList.get(position);
					if (blackListBean != null)
					{
						AsyncTaskUtils.executeTask(new HandleBlackListTask(blackListBean.getBlackUserId(), position));
					}
				}
			}
		});
		// Single mode lets only one row be swiped open at a time.
		mBlackListAdapter.setMode(Attributes.Mode.Single);
		mRecyclerView.setAdapter(mBlackListAdapter);
		// A tap on the blank part of the list, or anywhere on the root layout, closes any row left
		// open.
		mRecyclerView.setBlankListener(new BlankRecyclerView.BlankListener()
		{
			@Override
			public void onBlankClick()
			{
				mBlackListAdapter.closeAllItems();
			}
		});
		mLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBlackListAdapter.closeAllItems();
			}
		});
	}

	private void initTitleBar()
	{
		mTopTitleTextView.setText(R.string.black_list);
		mTopReturnBtn.setVisibility(View.VISIBLE);
		mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
	}

	public void initLoadingHelper()
	{
		// Assigns the inherited mLoadingHelper; its retry button reruns loadData, which also
		// serves pull-to-refresh.
		mLoadingHelper = new LoadingHelper(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});
		mLoadingHelper.onCreateView(getLayoutInflater(), mPtrFrameLayout);
		mLoadingHelper.showLoadingView(false);
	}

	private void initPtrlayout()
	{
		PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				loadData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		ViewUtils.initPtrFrameLayout(this, mPtrFrameLayout, ptrDefaultHandler);
	}

	private void loadData()
	{
		AsyncTaskUtils.executeTask(new GetBlackListTask());
	}

	private class GetBlackListTask extends PriorityAsyncTask<Void, Void, UserResult<List<BlackListBean>>>
	{
		@Override
		protected UserResult<List<BlackListBean>> doInBackground(Void... params)
		{
			return new FriendDownloader(BlackListActivity.this).getBlackList();
		}

		@Override
		protected void onPostExecute(UserResult<List<BlackListBean>> userResult)
		{
			super.onPostExecute(userResult);
			// Ends the refresh animation on every result, including failures, so the pull header
			// never stays stuck.
			mPtrFrameLayout.refreshComplete();
			// An empty list goes to the else branch like a failed request, so a retry view is
			// shown instead of an empty list.
			if (userResult != null && userResult.getCode() == 0
					&& userResult.getResult() != null && userResult.getResult().size() > 0)
			{
				mBlackListAdapter.setData(userResult.getResult());
				mLoadingHelper.showContentView();
			}
			else
			{
				// 黑名单可能为空，为空时根据网络提示重试或者列表为空
				String tips = !NetworkUtils.getInstance(BlackListActivity.this).isNetworkOK() ? getString(R.string.net_error_retry_tips)
						: getString(R.string.black_list_null);
				mLoadingHelper.showRetryView(tips);
			}
		}
	}

	private class HandleBlackListTask extends PriorityAsyncTask<String, Void, UserResult>
	{
		private String mOperationUserId;

		private int mPosition;

		/**
		 * Captures the user id and row position when the task is created; onPostExecute later
		 * removes the entry at that same index.
		 */
		HandleBlackListTask(String operationUserId, int position)
		{
			mOperationUserId = operationUserId;
			mPosition = position;
		}

		@Override
		protected void onPreExecute(String... params)
		{
			super.onPreExecute(params);
			ProgressUtils.showProgress(BlackListActivity.this, getString(R.string.handle_black_ing));
		}

		@Override
		protected UserResult doInBackground(String... params)
		{
			return new FriendDownloader(BlackListActivity.this).handleBlackList(mOperationUserId, 2);
		}

		@Override
		protected void onPostExecute(UserResult result)
		{
			super.onPostExecute(result);
			if (result != null && result.getCode() == 0)
			{
				DfgaUtils.uploadEvent(BlackListActivity.this, "heimingdan_yichu");
				// With three entries and position 1, the entry at index 1 is removed and the one
				// after it moves up to index 1.
				mBlackListBeanList.remove(mPosition);
				mBlackListAdapter.notifyDataSetChanged();
				ToastManager.getInstance().makeToast(getString(R.string.deleted_black_list), false);
			}
			else
			{
				ToastManager.getInstance().makeToast(getString(R.string.handle_black_error), false);
			}
			// The progress dialog is dismissed on both success and failure.
			ProgressUtils.dismissProgress();
		}
	}
}

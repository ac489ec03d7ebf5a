/*
 * Lists the user's red envelope records, exchanges and gains, with group headers. Records come
 * from ApiClient through RequestExecutor into the envelopes list that the adapter shares, and
 * refreshList notifies the adapter. A header inside the list and a second header pinned above it
 * show the same count; onScroll shows the pinned one once the list header scrolls away. Both
 * headers open GiftAboutFragment. onResume reloads when the platform reports a changed envelope
 * state.
 */
package com.evdavan.sdk.ui.gift;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.api.RequestExecutor.DefaultCallback;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.bean.RedEnvelope;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.view.GiftRecordHeaderLayout;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordFragment extends BaseFragment2 implements android.widget.AbsListView.OnScrollListener {
	private static final String TAG = GiftRecordFragment.class.getSimpleName();
	
	@ViewId(name = "lib_listview", type = "id")
	private ListView listView;
	
	@ViewId(name = "header", type = "id")
	private GiftRecordHeaderLayout headerLayout;
	
	/**
	 * Scrolls with the list, unlike headerLayout, which is a fixed view in the layout.
	 */
	private GiftRecordHeaderLayout listHeaderLayout;
	private RedEnvelopeAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and never replaced.
	 */
	private List<RedEnvelope> envelopes = new ArrayList<RedEnvelope>();
	
	@Override
	protected void onInitData() {
		super.onInitData();
		setIsSameLayoutBetweenLandAndPort(false);
		
		adapter = new RedEnvelopeAdapter(mContext, envelopes);
		// Created here rather than in onInitView because onInitView and refreshList both use it.
		listHeaderLayout = new GiftRecordHeaderLayout(mContext);
	}

	@Override
	protected void onInitRequest() {
		super.onInitRequest();
		loadRecords();
	}
	
	private void loadRecords() {
		ImageRequest.Builder builder = new ImageRequest.Builder().setUrl("正在获取红包记录...").setNetworkListener(new NetworkRequest() {
			@Override
			public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
				return new ApiClient(mContext).getRedEnvelopes(mCorePlatform.getAccount(mContext));
			}
		}).setResultListener(new DefaultCallback() {
			@Override
			public final void onSuccess(StandardBaseResult checkResult) {
				super.onSuccess(checkResult);
				// Cleared first, so a null or empty result leaves the list empty rather than
				// stale.
				envelopes.clear();
				@SuppressWarnings("unchecked")
				List<RedEnvelope> list = (List<RedEnvelope>) checkResult.getResult();

				if (list != null && !list.isEmpty()) {
					// 标记每组同类记录的第一条
					list.get(0).setMarked();
					if (list.size() > 1) {
							for (int i = 1; i < list.size(); i++) {
								// A record is marked when its type differs from the one before it;
								// types 0,0,1,1,0 mark positions 0, 2 and 4.
								if (list.get(i).getType() != list.get(i-1).getType()) {
									list.get(i).setMarked();
								}
							}
					}
					
					envelopes.addAll(list);
				}
				refreshList();
			}
		});
		RequestExecutor.getInstance().execute(mContext, builder.build(), true);
	}
	
	private void refreshList() {
		adapter.notifyDataSetChanged();
		if (envelopes.isEmpty()) {
			// The header's line is shown only when there are no records to draw below it.
			listHeaderLayout.setShowLine(true);
		} else {
			listHeaderLayout.setShowLine(false);
		}
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("lib_my_gift"));
	}

	@Override
	protected View onInitView(View container) {
		View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_gift_record"), null);
		ViewInjector.inject(this, view);
		
		// Hidden until onScroll finds the list header off screen.
		headerLayout.setVisibility(View.GONE);
		listHeaderLayout.setOnClickListener(headerClickListener);
		headerLayout.setOnClickListener(headerClickListener);
		
		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(listHeaderLayout);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new RecordItemClickListener(this));
		refreshList();
		return view;
	}
	
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			switchFragment(GiftAboutFragment.class, null);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Counts are refreshed on every resume, since an exchange elsewhere can change the
		// balance.
		listHeaderLayout.setRedEnvelopeCount(mCorePlatform.getRedEnvelopeCount());
		headerLayout.setRedEnvelopeCount(mCorePlatform.getRedEnvelopeCount());
		if (mCorePlatform.isRedEnvelopeChanged()) {
			// The flag is cleared before reloading, so one change causes one reload.
			mCorePlatform.clearRedEnvelopeChanged();
			loadRecords();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Logger.debug(TAG, "firstVisibleItem:" + firstVisibleItem);
		// Position 0 is the list header, so any larger value means it has scrolled off the top.
		if (firstVisibleItem > 0) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.INVISIBLE);
		}
	}
}

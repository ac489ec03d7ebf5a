/*
 * A control bar for a web page, with back, forward, refresh/stop and delete buttons. It inflates
 * its layout resource into itself, injects the annotated child views, then sets a fixed background
 * colour and equal left and right padding. Listeners and enable states are set on the wrapper
 * layouts, not on the images inside them. Refresh and stop share one slot:
 * setRefreshImageViewState shows exactly one of the two wrappers, and the bar starts in the
 * refreshing state with stop shown.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ViewInjector;

public class WebViewControlLayout extends RelativeLayout {
	
	@ViewId(name = "lib_top_delete_layout", type = "id")
	private View mDeleteLayout;
	
	@ViewId(name = "lib_top_delete", type = "id")
	private TextView mDeleteTextView;
	
	@ViewId(name = "lib_control_layout", type = "id")
	private View mControlBackwardOrForwardLayout;
	
	@ViewId(name = "lib_go_back_layout", type = "id")
	private View mGoBackLayout;
	
	@ViewId(name = "lib_go_back", type = "id")
	private ImageView mGoBackImageView;
	
	@ViewId(name = "lib_go_forward_layout", type = "id")
	private View mGoForwardLayout;
	
	@ViewId(name = "lib_go_forward", type = "id")
	private ImageView mGoForwardImageView;
	
	@ViewId(name = "lib_refresh_layout", type = "id")
	private View mRefreshLayout;
	
	@ViewId(name = "lib_refresh", type = "id")
	private ImageView mRefreshImageView;
	
	@ViewId(name = "lib_stop_layout", type = "id")
	private View mStopLayout;
	
	@ViewId(name = "lib_stop", type = "id")
	private ImageView mStopImageView;
	
	private Context mContext;
	
	/**
	 * Each constructor stores mContext before calling initView, because initView reads it for
	 * inflating and resource lookup.
	 */
	public WebViewControlLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	public WebViewControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public WebViewControlLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mRoot = mInflater.inflate(
				ResourceUtil.getResourceId(mContext, "lib_webview_control_layout", "layout"), this, true);
		// Must follow the inflate, because the injected ids exist only in the inflated tree.
		ViewInjector.inject(this, mRoot);
		setBackgroundColor(Color.parseColor("#242424"));
		// Converted from 15 dp to pixels so the side padding scales with screen density; top and
		// bottom padding stay 0.
		int mBothSidePadding = DensityUtil2.dp2px(mContext, 15);
		setPadding(mBothSidePadding, 0, mBothSidePadding, 0);
		
		// The starting state is the same as setRefreshImageViewState(true).
		mRefreshLayout.setVisibility(View.GONE);
		mStopLayout.setVisibility(View.VISIBLE);
	}

	public void setDeleteListener(OnClickListener listener) {
		mDeleteLayout.setOnClickListener(listener);
	}
	
	/**
	 * Only the wrapper's enabled flag changes; any disabled look comes from the wrapper's or
	 * image's state drawables.
	 */
	public void setGoBackEnableState(boolean enable) {
		mGoBackLayout.setEnabled(enable);
	}

	public void setGoBackListener(OnClickListener listener) {
		mGoBackLayout.setOnClickListener(listener);
	}

	public void setGoForwardEnableState(boolean enable) {
		mGoForwardLayout.setEnabled(enable);
	}

	public void setGoForwardListener(OnClickListener listener) {
		mGoForwardLayout.setOnClickListener(listener);
	}

	/**
	 * GONE on both wrappers, so the other buttons take up the freed space.
	 */
	public void setNextPreviousButtonGone() {
		mGoBackLayout.setVisibility(View.GONE);
		mGoForwardLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the images, not their wrapper layouts; setRefreshImageViewState toggles only the
	 * wrappers, so the images stay hidden after later state changes.
	 */
	public void setRefreshButtonGone() {
		mRefreshImageView.setVisibility(View.GONE);
		mStopImageView.setVisibility(View.GONE);
	}

	/**
	 * True shows stop and hides refresh; false does the reverse, so one wrapper is visible at a
	 * time.
	 */
	public void setRefreshImageViewState(boolean isRefreshing) {
		if (isRefreshing) {
			mRefreshLayout.setVisibility(View.GONE);
			mStopLayout.setVisibility(View.VISIBLE);
		} else {
			mRefreshLayout.setVisibility(View.VISIBLE);
			mStopLayout.setVisibility(View.GONE);
		}
	}

	public void setRefreshListener(OnClickListener listener) {
		mRefreshLayout.setOnClickListener(listener);
	}

	public void setStopListener(OnClickListener listener) {
		mStopLayout.setOnClickListener(listener);
	}
}

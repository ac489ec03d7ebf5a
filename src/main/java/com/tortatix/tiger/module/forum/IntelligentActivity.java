/*
 * Shows a two-tab ViewPager of IntelligentFragment pages titled 今日之星 and 每周之星, and passes both the
 * forum id from the launching Intent. onInitView sets up the title bar, then wires the listeners,
 * then builds the fragments, adapter and tab strip in initData. getIntent(Context, String) builds
 * the Intent whose extra initData reads back under the same key. A single click listener handles
 * the back button and the top-right button, which opens an explanation dialog.
 */
package com.tortatix.tiger.module.forum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.adapter.CustomViewPagerAdapter;
import com.tortatix.tiger.module.forum.fragment.IntelligentFragment;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示今日之星与每周之星两个榜单的页面
 * 
 */
@ViewMapping(id = R.layout.activity_intelligent)
public class IntelligentActivity extends BaseActivity {
	
	@ViewMapping(id = R.id.viewpager)
	private ViewPager mViewPager;
	@ViewMapping(id = R.id.indicator)
	private SmartTabLayout mIndicator;
	@ViewMapping(id = R.id.top_rightBtn)
	private ImageView mTopRightBtn;
	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitle;
	@ViewMapping(id = R.id.top_return)
	private TextView mTopReturn;
	private CustomViewPagerAdapter mCustomViewPagerAdapter;

	/**
	 * Rebuilt on every tap of the top-right button; the dialog's own button listener reads this
	 * field, so it acts on whichever dialog was assigned most recently.
	 */
	private Dialog mExplainDialog;
	/**
	 * Forum id read from the launch Intent extra; when the extra is absent it is null, and both
	 * fragments then get null.
	 */
	private String mFid;
	@Override
	protected void onInitView(Bundle savedInstanceState) {
		// View setup and listener wiring come before initData, which attaches the adapter and the
		// tab strip to the ViewPager.
		initView();
		initListener();
		initData();
	}
	private void initView() {
		mTopTitle.setText(getString(R.string.intelligent));
		ViewUtils.showView(mTopRightBtn);
		mTopRightBtn.setImageResource(R.drawable.icon_intelligent_explain);
	}
	
	private void initData() {
		// This key must match the one written by getIntent(Context, String) below, and it is also
		// the key put in each fragment's arguments.
		mFid = getIntent().getStringExtra("PARAM_FORUMID_BBS");
		String[] titles = { "今日之星", "每周之星" };
		List<Fragment> fragments = new ArrayList<Fragment>();
		IntelligentFragment fragment1 = new IntelligentFragment();
		fragment1.setName(titles[0]);
		// Each fragment gets its own Bundle with the same forum id, so the two tabs differ only by
		// the name set on them.
		Bundle bundle1 = new Bundle();
		bundle1.putString("PARAM_FORUMID_BBS", mFid);
		fragment1.setArguments(bundle1);
		fragments.add(fragment1);
		IntelligentFragment fragment2 = new IntelligentFragment();
		fragment2.setName(titles[1]);
		Bundle bundle2 = new Bundle();
		bundle2.putString("PARAM_FORUMID_BBS", mFid);
		fragment2.setArguments(bundle2);
		fragments.add(fragment2);
		// titles and fragments are paired by index, so titles[0] labels fragment1 and titles[1]
		// labels fragment2; the tab strip is bound only after the adapter is set.
		mCustomViewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
		mViewPager.setAdapter(mCustomViewPagerAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	private void initListener() {
		mTopReturn.setOnClickListener(mNoDoubleClickListener);
		mTopRightBtn.setOnClickListener(mNoDoubleClickListener);
	}
	
	/**
	 * One listener serves both top buttons and dispatches on the clicked view's id; clicks from
	 * any other id are ignored.
	 */
	private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.top_return:
				finish();
				break;
			case R.id.top_rightBtn:
				String explain = getString(R.string.intelligent_explain);
			    // The resource string is the fallback text; a non-empty expert list text from the
			    // global function description replaces it.
			    if(Utils.getGlobalFunctionDescribe(IntelligentActivity.this) != null && !TextUtils.isEmpty(Utils.getGlobalFunctionDescribe(IntelligentActivity.this).getExpert_list())){
			        explain = Utils.getGlobalFunctionDescribe(IntelligentActivity.this).getExpert_list();
                }
				mExplainDialog = CustomDialog.createOneButtonDialogWithExit(IntelligentActivity.this,
				getString(R.string.intelligent),
				explain,
				getString(R.string.i_know),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the field rather than a local, so it dismisses the dialog stored
						// there at the moment the button is pressed.
						if (mExplainDialog != null && mExplainDialog.isShowing()) {
							mExplainDialog.dismiss();
						}
					}
				});
				if (mExplainDialog.isShowing()) {
					mExplainDialog.dismiss();
				} else {
					// The content view is found by id inside the dialog and left-aligned before
					// the dialog is shown.
					TextView tv_content = (TextView) mExplainDialog.findViewById(R.id.content);
					tv_content.setGravity(Gravity.LEFT);
					mExplainDialog.show();
				}
				break;
			}
		}
	};




	/**
	 * Builds the launch Intent, storing fid under the key that initData reads back.
	 */
	public static Intent getIntent(Context con, String fid) {
		Intent intent = new Intent(con, IntelligentActivity.class);
		intent.putExtra("PARAM_FORUMID_BBS", fid);
		return intent;
	}

}

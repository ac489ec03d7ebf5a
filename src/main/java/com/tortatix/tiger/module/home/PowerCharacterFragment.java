/*
 * Shows a list of high-power characters passed in through the fragment arguments, and sends taps
 * on the header views to a web detail screen. onCreateView inflates the layout, fills the
 * @ViewMapping fields from it, reads the arguments into the header and list, then registers this
 * fragment as the click handler. The detail URL and title read from the arguments are kept in
 * fields until a click uses them to build the InformationDetailActivity intent.
 */
package com.tortatix.tiger.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.ListViewForScrollView;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.home.adapter.PowerCharacterAdapter;
import com.tortatix.tiger.module.home.bean.recommend.PowerCharacterBean;
import com.tortatix.tiger.module.information.InformationDetailActivity;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

/**
 * 战力强劲的角色
 */
public class PowerCharacterFragment extends BaseFragment implements View.OnClickListener {

	@ViewMapping(id = R.id.listView)
	private ListViewForScrollView mListView;
	private PowerCharacterAdapter mAdapter;

	@ViewMapping(id = R.id.icon)
	private ImageView mIcon;
	@ViewMapping(id = R.id.title)
	private TextView mTitle;
	/** 更新时间 */
	@ViewMapping(id = R.id.updateTime)
	private TextView mUpdateTime;
	@ViewMapping(id = R.id.prompt_layout)
	private LinearLayout mPromptLayout;
	/** 百科地址 */
	@ViewMapping(id = R.id.detailUrl)
	private RelativeLayout mDetailUrl;
	@ViewMapping(id = R.id.detail)
	private TextView mDetail;

	/**
	 * The list, URL and title are captured from the arguments in initData; the URL and title are
	 * only read later, in onClick.
	 */
	private List<PowerCharacterBean> mList;
	private String mDetailUrlString;
	private String mTitleString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_game_power_character, container, false);
		// This must run before initData and initListener, because both dereference the annotated
		// view fields.
		ViewMappingUtils.mapView(this, view);
		initData();
		initListener();
		return view;
	}

	private void initListener() {
		mDetailUrl.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mPromptLayout.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mUpdateTime.setOnClickListener(this);
		mDetail.setOnClickListener(this);
	}

	private void initData() {
		// This assumes the fragment was created with an arguments Bundle. The update time is shown
		// even when the list is missing.
		mList = getArguments().getParcelableArrayList("PARAM_POWER_LIST");
		mDetailUrlString = getArguments().getString("PARAM_DETAILURL");
		mTitleString = getArguments().getString("PARAM_POWER_TITLE_STRING");
		String time = getArguments().getString("PARAM_UPDATE_TIME");
		mUpdateTime.setText(time);
		// A null or empty list leaves the ListView with no adapter, so nothing is drawn below the
		// header.
		if (null != mList && mList.size() > 0) {
			// If the fragment instance builds its view again, the existing adapter gets the fresh
			// list and is attached to the newly inflated ListView.
			if (null == mAdapter) {
				mAdapter = new PowerCharacterAdapter(mActivity, mList);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged(mList);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The six header views share one action, so tapping any part of the header opens the same
		// page.
		switch (v.getId()) {
			case R.id.prompt_layout:
			case R.id.icon:
			case R.id.title:
			case R.id.updateTime:
			case R.id.detail:
			case R.id.detailUrl:
				Intent intent = InformationDetailActivity.getStartIntent(mContext, mDetailUrlString, mTitleString, "", "",
						"");
				// PARAM_LOAD_URL set to true tells the detail screen to load the passed URL. The
				// NEW_TASK flag allows starting from mContext, which may not be an Activity.
				intent.putExtra("PARAM_LOAD_URL", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}
}

/*
 * Shows a list of recommendation items, each with its title and a grid of type labels cut from the
 * item's digest string. The list arrives through notifyDataSetChanged(List), and getView reuses
 * rows through a holder kept in each row's tag, rebuilding only the grid's adapter on each bind.
 */
package com.tortatix.tiger.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.GridViewForScrollView;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明:活动-列表适配器
 */
public class ActivityHomeAdapter extends BaseAdapter {

	/**
	 * Holds a row's title view and label grid; ViewMappingUtils.mapView fills it once, when the
	 * row is inflated.
	 */
	class ViewHolder {
		@ViewMapping(id = R.id.title)
		TextView mTitle;

		@ViewMapping(id = R.id.digest)
		GridViewForScrollView mDigest;
	}

	private Context mContext;
	/**
	 * Null until notifyDataSetChanged(List) is called, and getCount reports zero rows while it is
	 * null.
	 */
	private List<RecommendNewsBean> mDatas;

	public ActivityHomeAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public RecommendNewsBean getItem(int arg0) {
		return mDatas == null ? null : mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the row's position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_activities, null, false);
			ViewMappingUtils.mapView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendNewsBean bean = getItem(position);

		holder.mTitle.setText(bean.getTitle());

		String activeType = bean.getDigest();

		// The grid's adapter is cleared first, so a recycled view shows no types when the digest
		// is empty.
		holder.mDigest.setAdapter(null);
		if (!TextUtils.isEmpty(activeType)) {
			// A digest such as "A,B" is split into ["A","B"]; split drops trailing empty pieces,
			// so "," gives an empty array, the length check fails and the grid stays empty.
			if (activeType.contains(",")) {
				String[] activeTypes = activeType.split(",");
				if (activeTypes != null && activeTypes.length > 0) {
					List<String> typeStrs = Arrays.asList(activeTypes);
					ActivityHomeDigestAdapter mDigestAdapter = new ActivityHomeDigestAdapter(
							mContext, typeStrs);
					holder.mDigest.setAdapter(mDigestAdapter);
				}
			} else {
				// A digest with no comma, such as "A", becomes a one-label list.
				List<String> typeStrs = new ArrayList<String>(1);
				typeStrs.add(activeType);
				ActivityHomeDigestAdapter mDigestAdapter = new ActivityHomeDigestAdapter(
						mContext, typeStrs);
				holder.mDigest.setAdapter(mDigestAdapter);
			}
		}
		return convertView;
	}

	public void notifyDataSetChanged(List<RecommendNewsBean> datas) {
		mDatas = datas;

		notifyDataSetChanged();
	}
}

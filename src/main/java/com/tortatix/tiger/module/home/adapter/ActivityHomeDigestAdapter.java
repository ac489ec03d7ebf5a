package com.tortatix.tiger.module.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;

import java.util.List;

/**
 * 说明:活动-类型网格适配器，每个类型一格
 */
public class ActivityHomeDigestAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mTypes;

	public ActivityHomeDigestAdapter(Context context, List<String> types) {
		this.mContext = context;
		this.mTypes = types;
	}

	@Override
	public int getCount() {
		return mTypes == null ? 0 : mTypes.size();
	}

	@Override
	public String getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView typeView = (TextView) convertView;
		if (typeView == null) {
			typeView = new TextView(mContext);
			typeView.setGravity(Gravity.CENTER);
			typeView.setSingleLine(true);
			typeView.setTextColor(mContext.getResources().getColor(R.color.color_fa694c));
		}
		typeView.setText(getItem(position));
		return typeView;
	}
}

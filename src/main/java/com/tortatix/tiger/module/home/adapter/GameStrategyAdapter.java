/*
 * Shows strategy items in a list, with one reused view per row holding a title, digest, formatted
 * time and user name. The data comes from the constructor or from notifyDataSetChanged(List),
 * which replaces the list and redraws it.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.game.GameStrategyItem;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

/**
 * @类型 common
 * @说明 攻略
 */
public class GameStrategyAdapter extends BaseAdapter {
    private List<GameStrategyItem> mDataList;
    private Activity mActivity;

    public GameStrategyAdapter(Activity mActivity, List<GameStrategyItem> mDataList) {
        this.mActivity = mActivity;
        this.mDataList = mDataList;
    }

    /**
     * Leaves the list null, so getCount returns 0 until a list is supplied.
     */
    public GameStrategyAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void notifyDataSetChanged(List<GameStrategyItem> items) {
        mDataList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GameStrategyItem getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view and holder are created only when there is no view to reuse. Otherwise the holder
        // is read back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_strategy, null, false);
            viewHolder = new ViewHolder();
            ViewMappingUtils.mapView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This is not null while getCount is nonzero. A null entry in the list would fail at
        // getTitle.
        GameStrategyItem item = getItem(position);
        viewHolder.mTitle.setText(item.getTitle());
        viewHolder.mDigest.setText(item.getDigest());
        // The time is in seconds; 1000L turns it into long milliseconds for TimeUtils.formatDate.
        viewHolder.mTime.setText(TimeUtils.formatDate(item.getTime() * 1000L));
        // A "|" separator and two spaces are placed before the user name, for example "|  name".
        viewHolder.mUser.setText("|  " + item.getUserName());

        return convertView;
    }

    class ViewHolder {
        @ViewMapping(id = R.id.title)
        TextView mTitle;
        @ViewMapping(id = R.id.digetst)
        TextView mDigest;
        @ViewMapping(id = R.id.time)
        TextView mTime;
        @ViewMapping(id = R.id.user)
        TextView mUser;
    }
}

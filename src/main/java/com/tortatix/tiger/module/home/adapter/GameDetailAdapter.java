/*
 * Lists game-detail sections of several layouts, each bean carrying its own viewType. For a new
 * row, the view factory builds the layout for that type, and for every row the view-model factory
 * binds the bean into the view with a fresh BaseModelClick. Data is set either with setDatas,
 * which does not refresh, or with notifyDataSetChanged(List), which does.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortatix.tiger.module.home.bean.GameDetailBaseBean;
import com.tortatix.tiger.module.home.model.BaseModelClick;
import com.tortatix.tiger.module.home.model.GameDetailViewFactory;
import com.tortatix.tiger.module.home.model.GameDetailViewModelFactory;

import java.util.List;

/**
 * 说明:游戏内容页adapter
 */
public class GameDetailAdapter extends BaseAdapter {

    private GameDetailViewFactory mViewFactory;
    private GameDetailViewModelFactory mViewModelFactory;

    private List<GameDetailBaseBean> mDatas;
    private Activity mContext;

    public GameDetailAdapter(Activity context) {
        super();
        mContext = context;
        mViewFactory = new GameDetailViewFactory(context);
        mViewModelFactory = new GameDetailViewModelFactory(context);
    }

    public void setDatas(List<GameDetailBaseBean> data) {
        mDatas = data;
    }

    public void notifyDataSetChanged(List<GameDetailBaseBean> data) {
        setDatas(data);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public GameDetailBaseBean getItem(int position) {
        // Null when no data is set or the position is past the end.
        return ((mDatas == null) || (position >= mDatas.size())) ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's view type, so rows of the same type share one id.
        return getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        GameDetailBaseBean item = getItem(position);
        return (item == null) ? 0 : item.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every viewType returned above to lie between 0 and 6.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameDetailBaseBean item = getItem(position);
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            // Recycled views come from rows of the same type, so only a missing view needs
            // building.
            convertView = mViewFactory.getView(getItemViewType(position));
        }
        mViewModelFactory.setViewData(item, convertView, new BaseModelClick());
        return convertView;
    }
}

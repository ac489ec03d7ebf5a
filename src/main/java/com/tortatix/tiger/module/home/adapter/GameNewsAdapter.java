/*
 * Shows recommended news as a list of wide cards. Each call to getView inflates item_game_news and
 * binds a ViewHolderGame to it. The card is sized to the screen width minus a 4dp margin on each
 * side, with half that width as its height. It then fills the icon, title and date from the bean
 * at that position. The list is replaced through notifyDataSetChanged(List), which also refreshes
 * the attached view.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsBean;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

public class GameNewsAdapter extends BaseAdapter {

    private Activity mActivity;

    private List<RecommendNewsBean> mDatas;

    /**
     * Swaps the list reference and then runs the base refresh, so getCount reports the new size.
     */
    public void notifyDataSetChanged(List<RecommendNewsBean> datas) {
        this.mDatas = datas;
        super.notifyDataSetChanged();
    }

    public GameNewsAdapter(Activity activity) {
        mActivity = activity;
    }


    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecommendNewsBean getItem(int position) {
        // A null list gives null; otherwise no bounds check is made here.
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The passed convertView is not reused; a new layout and holder are made on every call.
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_news, null, false);
        ViewHolderGame viewHolderGame = new ViewHolderGame();
        ViewMappingUtils.mapView(viewHolderGame, convertView);
        convertView.setTag(viewHolderGame);

        // For example, a 1080px screen at density 3 gives 4dp = 12px, so the width is 1080 - 24 =
        // 1056 and the height is 528.
        int itemWidth = DeviceUtils.getScreenWidthInPixel(mActivity) - ViewUtils.dip2px(mActivity, 4.0F) * 2;
        int itemHeight = itemWidth / 2;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemHeight);
        viewHolderGame.mRoot.setLayoutParams(lp);

        RecommendNewsBean data = getItem(position);
        // With no bean, the row keeps the layout's default content but still has its computed
        // size.
        if (data != null) {
            ImageLoader loader = new ImageLoader.Builder().url(data.getIcon()).imgView(viewHolderGame.mIcon).build();
            ImageLoaderUtils.getInstance().loadImage(mActivity, loader);
            viewHolderGame.title.setText(data.getTitle());
            viewHolderGame.date.setText(data.getDate());
        }
        return convertView;
    }

    /**
     * Its fields are filled from the ViewMapping ids on item_game_news.
     */
    class ViewHolderGame {
        @ViewMapping(id = R.id.root)
        RelativeLayout mRoot;
        @ViewMapping(id = R.id.icon)
        ImageView mIcon;
        @ViewMapping(id = R.id.title)
        TextView title;
        @ViewMapping(id = R.id.date)
        TextView date;
    }
}

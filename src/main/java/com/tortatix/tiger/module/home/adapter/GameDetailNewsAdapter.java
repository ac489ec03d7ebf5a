/*
 * Adapts GameNews items to a ListView in one of two row styles, "top" or plain, chosen when the
 * adapter is built. Each row shows a picture, a title, a formatted time and a category label with
 * its brackets removed. The style flag is fixed per adapter, so recycled rows always match the
 * layout that getView inflates.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.home.bean.game.GameNews;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class GameDetailNewsAdapter extends BaseAdapter {

    private Activity mActivity;

    private List<GameNews> mData;

    /**
     * Defaults to the top style for the list constructor; only the second constructor can choose
     * the plain style.
     */
    private boolean mTypeTop = true;

    public GameDetailNewsAdapter(Activity activity, List<GameNews> data) {
        mActivity = activity;
        mData = data;
    }

    /**
     * The list stays null here until notifyDataSetChanged(List) supplies one, so getCount reports
     * 0 until then.
     */
    public GameDetailNewsAdapter(Activity activity, boolean top) {
        this.mActivity = activity;
        this.mTypeTop = top;
    }

    public void notifyDataSetChanged(List<GameNews> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public GameNews getItem(int i) {
        if(mData == null) {
            return null;
        }
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        @ViewMapping(id = R.id.pic)
        ImageView mPic;
        @ViewMapping(id = R.id.title)
        TextView mTitle;
        @ViewMapping(id = R.id.time)
        TextView mTime;
        @ViewMapping(id = R.id.type)
        TextView mType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null) {
            // The flag picks the layout; both layouts must contain the four ids the ViewHolder
            // maps.
            if(mTypeTop){
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_game_detail_news_top, null, false);
            }else {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_game_detail_news, null, false);
            }
            holder = new ViewHolder();
            ViewMappingUtils.mapView(holder, view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        GameNews gameNews = getItem(i);

        // Removes ASCII and full-width brackets, so "[Guide]" and "【Guide】" both become "Guide".
        String type = gameNews.getType().replaceAll("\\[","").replaceAll("]","").replaceAll("【","").replaceAll("】", "");
        if(mTypeTop){
            holder.mType.setText(type);
        }else {
            // Plain-style rows show the label after a separator, as "  |  Guide".
            holder.mType.setText("  |  "+type);
        }
        holder.mTitle.setText(gameNews.getTitle());
        // The time is treated as seconds and multiplied by 1000L into milliseconds, a long
        // product; 1500000000 becomes 1500000000000.
        holder.mTime.setText(TimeUtils.formatDate(gameNews.getTime()*1000L));
        ImageLoader imageLoader = new ImageLoader.Builder().placeHolder(0).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader, holder.mPic,gameNews.getPic());
        return view;
    }
}

/*
 * Shows the followed games as rows with a cover image, a name and a selected mark, highlighting
 * the game whose id matches the stored selected id. Rows are reused through a holder kept in the
 * row's tag. Either notifyDataSetChanged overload stores the new state and refreshes: one replaces
 * the list and the selection, the other only the selection.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * 说明:关注游戏适配器
 */
public class GameListAdapter extends BaseAdapter {

    static class ViewHolder {
        @ViewMapping(id = R.id.img)
        ImageView mImg;
        @ViewMapping(id = R.id.selected)
        ImageView mSelected;
        @ViewMapping(id = R.id.gameName)
        TextView mName;
    }

    private Activity mActivity;

    /**
     * Compared with each game's id using TextUtils.equals, so a null here matches a game whose id
     * is also null.
     */
    private String mSelectedGameId;

    private List<FocusGame> mGameList;

    /**
     * The list is kept as given; it may be null, in which case no rows are shown.
     */
    public GameListAdapter(Activity activity, List<FocusGame> gameList) {
        mActivity = activity;
        mGameList = gameList;
    }

    @Override
    public int getCount() {
        return mGameList == null ? 0 : mGameList.size();
    }

    @Override
    public FocusGame getItem(int position) {
        return mGameList == null ? null : mGameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_game_list_item, null, false);
            ViewMappingUtils.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FocusGame game = getItem(position);

        // The image is requested on every bind, with the loading placeholder set.
        ImageLoader imgLoader = new ImageLoader.Builder()
                .url(game.getImgUrl())
                .placeHolder(R.drawable.loading_default_image)
                .imgView(holder.mImg).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, imgLoader);

        holder.mName.setText(game.getGameName());

        // Both branches set the mark and the name colour, since a recycled row may still show the
        // previous row's selection.
        if (TextUtils.equals(game.getGameId(), mSelectedGameId)) {// 被选中
            ViewUtils.showView(holder.mSelected);
            holder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_f06548));
        } else {
            ViewUtils.invisibleView(holder.mSelected);
            holder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_444444));
        }

        return convertView;
    }

    public void notifyDataSetChanged(List<FocusGame> gameList, String selectedGameId) {
        mGameList = gameList;
        mSelectedGameId = selectedGameId;

        notifyDataSetChanged();
    }

    /**
     * Changing only the selection redraws the rows with the current list.
     */
    public void notifyDataSetChanged(String selectedGameId) {
        mSelectedGameId = selectedGameId;

        notifyDataSetChanged();
    }
}

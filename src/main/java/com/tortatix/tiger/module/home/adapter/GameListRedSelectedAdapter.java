/*
 * Shows FocusGame entries in a list and highlights at most one of them: the entry whose game id
 * equals mSelectedGameId. That row gets a visible check icon, coloured name text and a highlighted
 * background; every other row hides the icon and uses the normal colours. Callers change the
 * selection through the two notifyDataSetChanged overloads or clearSelectedState, and each of
 * these redraws the list.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.home.bean.game.FocusGame;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.List;

/**
 * @类型 common
 * @说明 游戏列表，选中项显示红色勾
 */
public class GameListRedSelectedAdapter extends BaseAdapter {
    /**
     * May be null; getCount then returns 0 and getView is not asked for any row.
     */
    private List<FocusGame> mGameList;
    private Activity mActivity;
    /**
     * A null value means no row is selected. However, TextUtils.equals treats two nulls as equal,
     * so a game whose id is null would still show as selected.
     */
    private String mSelectedGameId;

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
        // Rows are reused: a new view and holder are made only when no convertView is offered.
        // Otherwise the holder stored in the view's tag is taken back.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the layout's own root parameters are not
            // applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_layout_game_list, null, false);
            ViewMappingUtils.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sets the check icon on each call; showing or hiding it is decided below.
        holder.mSelected.setImageResource(R.drawable.icon_red_selected);
        FocusGame focusGame = getItem(position);
        ImageLoader imageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
        // getItem returns an entry here because getCount was nonzero. A null entry in the list
        // would still fail at the getter calls.
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader, holder.mImg, focusGame.getImgUrl());
        holder.mImg.setRadius(40.0F);
        holder.mName.setText(focusGame.getGameName());
        // Both branches set the icon, the text colour and the background. A reused row therefore
        // never keeps the look of the game it showed before.
        if (TextUtils.equals(focusGame.getGameId(), mSelectedGameId)) {
            ViewUtils.showView(holder.mSelected);
            holder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_f06548));
            holder.mRoot.setBackgroundColor(mActivity.getResources().getColor(R.color.color_list_selected));
        } else {
            // Invisible rather than gone, so the icon's space is kept and selected and unselected
            // rows stay the same width.
            ViewUtils.invisibleView(holder.mSelected);
            holder.mName.setTextColor(mActivity.getResources().getColor(R.color.color_444444));
            holder.mRoot.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }

        return convertView;
    }

    public GameListRedSelectedAdapter(Activity activity, List<FocusGame> gameList) {
        mActivity = activity;
        mGameList = gameList;
    }

    /**
     * Replaces the list and the selection together, then redraws.
     */
    public void notifyDataSetChanged(List<FocusGame> list, String selectedId) {
        mGameList = list;
        mSelectedGameId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Changes only the selection; the list reference stays the same.
     */
    public void notifyDataSetChanged(String selectedId) {
        mSelectedGameId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Clears the selection; no row matches unless a game's id is null.
     */
    public void clearSelectedState() {
        mSelectedGameId = null;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @ViewMapping(id = R.id.root)
        RelativeLayout mRoot;
        @ViewMapping(id = R.id.img)
        RoundImageView mImg;
        @ViewMapping(id = R.id.gameName)
        TextView mName;
        @ViewMapping(id = R.id.selected)
        ImageView mSelected;
    }
}

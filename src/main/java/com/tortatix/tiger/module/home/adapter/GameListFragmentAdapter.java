/*
 * Backs a game-center list that mixes two row kinds: game rows (type 0) and section title rows
 * (type 1). For a new row, getView inflates the layout that matches getItemViewType. It binds a
 * holder to the layout through ViewMappingUtils and the ViewMapping ids, and stores the holder as
 * the view's tag. setViewActions then switches on the same type to fill the row. Game rows get a
 * background chosen by the item's position field, load their icon, and may show a last-login date.
 * Clicking a game row posts a count task and opens GameDetailActivity.
 */
package com.tortatix.tiger.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.imageloader.ImageLoader;
import com.tortatix.tiger.common.imageloader.ImageLoaderUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.asynctask.PostTaskCountTask;
import com.tortatix.tiger.module.home.GameDetailActivity;
import com.tortatix.tiger.module.home.bean.GameInfo;
import com.tortatix.tiger.module.home.bean.GameInfoBase;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

/**
 * 游戏中心的adapter
 *
 */
public class GameListFragmentAdapter extends BaseAdapter {
    /**
     * The list is held by reference, and a null list counts as empty; setDatas only swaps the
     * reference and does not notify the list itself.
     */
    private List<GameInfoBase> mData;
    private Activity mActivity;

    /**
     * Views of a game row, filled from the ViewMapping ids on game_list_item_layout.
     */
    public class Holder {
        @ViewMapping(id = R.id.rootView)
        public LinearLayout mRootView;
        @ViewMapping(id = R.id.title)
        public TextView title;
        @ViewMapping(id = R.id.content)
        public TextView content;
        @ViewMapping(id = R.id.left_img)
        public ImageView mImg;
        @ViewMapping(id = R.id.divider)
        public View divider;
    }

    /**
     * View of a section title row, filled from game_list_title_item_layout.
     */
    public class TitleHolder {
        @ViewMapping(id = R.id.title_item)
        public TextView title;
    }

    public GameListFragmentAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setDatas(List<GameInfoBase> list) {
        mData = list;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GameInfoBase getItem(int position) {
        // Returns null when the list is null or the position is past its end; getView checks for
        // that null.
        return mData == null || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row type, so ids are 0 or 1 rather than unique per row.
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a game row and type 1 is a title row; every item type must stay within 0..1
        // for view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type comes straight from the item, ListView hands back only a convertView of
        // the same type, so the tag casts in the setters match.
        return getItem(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameInfoBase gameInfo = getItem(position);
        // An item that cannot be found yields a null row view.
        if (gameInfo == null) {
            convertView = null;
        } else {
            // Layout and holder are created only for a fresh view; a recycled view already carries
            // a holder of the matching kind as its tag.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:
                        Holder holder = new Holder();
                        convertView = View.inflate(mActivity, R.layout.game_list_item_layout, null);
                        ViewMappingUtils.mapView(holder, convertView);
                        convertView.setTag(holder);
                        break;
                    case 1:
                        TitleHolder titleHolder = new TitleHolder();
                        convertView = View.inflate(mActivity, R.layout.game_list_title_item_layout, null);
                        ViewMappingUtils.mapView(titleHolder, convertView);
                        convertView.setTag(titleHolder);
                        break;
                }
            }
            // Binding runs on every call, whether the view is new or reused.
            setViewActions(convertView, gameInfo);
        }
        return convertView;
    }

    private void setViewActions(View convertView, GameInfoBase gameInfo) {
        // A type other than 0 or 1 leaves the view unbound.
        switch (gameInfo.type) {
            case 0:
                setCommonViewData(convertView, gameInfo);
                break;
            case 1:
                setTitleViewData(convertView, gameInfo);
                break;
        }
    }

    private void setCommonViewData(View convertView, GameInfoBase data) {
        Holder holder = (Holder) convertView.getTag();
        // The divider is reset first because a recycled row may have had it hidden by case 2 or 3.
        holder.divider.setVisibility(View.VISIBLE);
        // Position 0 uses the middle background, 1 the top one and 2 the bottom one, and 2 and 3
        // also hide the divider; any other value keeps whatever background the reused view had.
        switch (data.position) {
            case 0:
                holder.mRootView.setBackgroundResource(0);
                holder.mRootView.setBackgroundResource(R.drawable.mid_bg);
                break;
            case 1:
                holder.mRootView.setBackgroundResource(0);
                holder.mRootView.setBackgroundResource(R.drawable.top_bg);
                break;
            case 2:
                holder.mRootView.setBackgroundResource(0);
                holder.mRootView.setBackgroundResource(R.drawable.phone_card_style_bg_bottom);
                holder.divider.setVisibility(View.GONE);
                break;
            case 3:
                holder.mRootView.setBackgroundResource(0);
                holder.mRootView.setBackgroundResource(R.drawable.phone_card_style_bg);
                holder.divider.setVisibility(View.GONE);
                break;
        }

        // This assumes every type-0 item is a GameInfo.
        final GameInfo gameInfo = (GameInfo) data;
        ImageLoader loader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).url(gameInfo.getIcon()).imgView(holder.mImg).build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, loader);
        holder.title.setText(gameInfo.getAppName());

        // The else branch clears the text so that a reused row does not show a stale date.
        if (gameInfo.parentType == 1) {// 如果父类是最近游戏
            holder.content.setText(StringUtils.dateFormat(gameInfo.lastLoginTime));
        } else {
            holder.content.setText("");
        }
        // The listener is replaced on each bind and captures this item's GameInfo, so a click acts
        // on the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入AppCenter详情先进行统计
                AsyncTaskUtils.executeTask(new PostTaskCountTask(mActivity, new AppServerDownloader(mActivity)), "2", gameInfo.getAppName());

                // The count task runs asynchronously, so the detail screen opens without waiting
                // for it.
                Intent intent = GameDetailActivity.getLaunchIntent(mActivity, gameInfo.getAppId(), gameInfo.getAppName());
                mActivity.startActivity(intent);
            }
        });
    }

    private void setTitleViewData(View convertView, GameInfoBase data) {
        TitleHolder holder = (TitleHolder) convertView.getTag();
        holder.title.setText(data.titleName);
    }
}

/*
 * Binds the fragment's game list to list rows: one row per game, or a single tip row when the list
 * is empty. getCount and getItemViewType both depend on whether the list is empty, and the two
 * view types keep recycled game rows and tip rows apart. A game row reuses a ViewHolder stored
 * under a keyed tag, fills in its text and price tag, and loads the icon and screenshot through
 * ImageLoaderUtils with a placeholder-image loader. The screenshot size is computed once in the
 * constructor from the screen width.
 */
package com.tortatix.tiger.module.find.adapter;

import android.app.Activity;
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
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

public class FindGamesAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_NO_GAME_TIP_ITEM = 0;
    private static final int VIEW_TYPE_NORMAL_GAME_ITEM = 1;

    private Activity mContext;
    private LayoutInflater inflater;
    private List<GameInfo> mGames;

    private ImageLoader mImageLoader;

    private int gameScreenShotWidth;
    private int gameScreenShotHeight;

    public FindGamesAdapter(Activity context, List<GameInfo> games,
            int screenWidth) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mGames = games;
        mImageLoader = new ImageLoader.Builder().placeHolder(
                R.drawable.loading_default_image).build();
        // 计算需要显示游戏截图的宽高
        gameScreenShotWidth = (int) (screenWidth
                - (context
                        .getResources()
                        .getDimension(
                                R.dimen.finds_list_layoutMarginLeft)
                        + context
                                .getResources()
                                .getDimension(
                                        R.dimen.finds_list_layoutMarginRight) + context
                        .getResources().getDimension(
                                R.dimen.finds_list_layoutMarginRightLittle)));
        gameScreenShotHeight = (int) (gameScreenShotWidth * 1.0f / 2.0f);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the tip view has a position to be drawn at.
        if (mGames.size() > 0) {
            return mGames.size();
        } else {
            return 1; // 为了显示提示空界面
        }
    }

    @Override
    public Object getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position has the same type: all game rows while the list has items, the tip row
     * otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        if (mGames.size() > 0) {
            return VIEW_TYPE_NORMAL_GAME_ITEM;
        }
        return VIEW_TYPE_NO_GAME_TIP_ITEM; // 提示空界面
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        switch (getItemViewType(position)) {
        case VIEW_TYPE_NO_GAME_TIP_ITEM:
            // The tip row is inflated anew on each call and ignores convertView, so its text
            // always comes from getNoResultTips.
            itemView = inflater.inflate(
                    R.layout.item_find_no_registtype_tips, null);
            TextView noResultTipsTextView = (TextView) itemView
                    .findViewById(R.id.no_find_result_textView);
            noResultTipsTextView.setText(getNoResultTips());
            break;
        case VIEW_TYPE_NORMAL_GAME_ITEM:
            itemView = getNormalGameItemView(position, itemView, parent);
            break;
        }
        return itemView;
    }

    /**
     * Because of the two view types, any convertView passed here is a recycled game row that
     * already carries a ViewHolder.
     */
    private View getNormalGameItemView(int position, View convertView,
            ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        GameInfo mGame = mGames.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = inflater.inflate(R.layout.item_find_fragment, null);
            viewHolder.gameNameTextView = (TextView) itemView
                    .findViewById(R.id.gameNameTextView);
            viewHolder.gameTypeTextView = (TextView) itemView
                    .findViewById(R.id.gameTypeTextView);
            viewHolder.gamePostTimeTextView = (TextView) itemView
                    .findViewById(R.id.postTimeTextView);
            viewHolder.gameDescriptionTextView = (TextView) itemView
                    .findViewById(R.id.descriptionTextView);
            viewHolder.gamePriceTextView = (TextView) itemView
                    .findViewById(R.id.gamePriceTextView);
            viewHolder.gameIconImageView = (ImageView) itemView
                    .findViewById(R.id.gameIconImageView);
            viewHolder.gameScreenShotImageView = (ImageView) itemView
                    .findViewById(R.id.gameScreenShotImageView);
            viewHolder.gameScreenShotImageView
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            gameScreenShotWidth, gameScreenShotHeight));

            // The holder is stored under R.id.key_viewHolder so that the plain tag stays free for
            // the game set at the end.
            itemView.setTag(R.id.key_viewHolder, viewHolder);

        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) itemView
                    .getTag(R.id.key_viewHolder);
        }
        viewHolder.gameNameTextView.setText(mGame.appName);// 游戏名
        viewHolder.gameTypeTextView.setText(mGame.subscription);
        // updateTime must be a decimal number string; otherwise Long.parseLong throws
        // NumberFormatException while binding the row.
        viewHolder.gamePostTimeTextView.setText(TimeUtils
                .getFormatTime(System.currentTimeMillis(),
                        Long.parseLong(mGame.updateTime)));// 发布时间
        viewHolder.gameDescriptionTextView.setText(mGame.digest);// 游戏简介
        // 设置 标签
        if (mGame.isFree()) {
            viewHolder.gamePriceTextView
                    .setBackgroundResource(R.drawable.tag_free_bg);
        } else {
            viewHolder.gamePriceTextView
                    .setBackgroundResource(R.drawable.tag_not_free_bg);
        }
        viewHolder.gamePriceTextView.setText(mGame.price);// 游戏标签

        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader,
                viewHolder.gameIconImageView, mGame.icon);// 游戏icon
        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader,
                viewHolder.gameScreenShotImageView, mGame.headPic);// 游戏截图
        // The row's plain tag is the bound game, so code holding the view can get its GameInfo.
        itemView.setTag(mGame);
        return itemView;
    }

    static class ViewHolder {
        TextView gameNameTextView;// 游戏名
        TextView gameTypeTextView;// 游戏类型
        TextView gamePostTimeTextView;// 游戏发布时间
        TextView gameDescriptionTextView;// 游戏简介
        TextView gamePriceTextView;// 游戏价格
        ImageView gameIconImageView;// icon
        ImageView gameScreenShotImageView;// 截图
    }

    /**
     * Protected, so a subclass can supply a different empty-list message.
     */
    protected String getNoResultTips() {
        return mContext.getString(R.string.find_no_registType_tips);
    }

}

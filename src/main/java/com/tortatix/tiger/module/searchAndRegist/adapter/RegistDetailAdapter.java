/*
 * Feeds a detail list whose first row is a header for one RegistType and whose remaining rows are
 * GameInfo entries. getView picks the row kind from the position and shifts game positions down by
 * one before indexing the game list. Each kind uses its own layout and ViewHolder, and
 * getViewTypeCount lets the list recycle views only within the same kind. The screenshot size is
 * computed once in the constructor from the screen width and three margin dimensions. Every game
 * row is then given that size.
 */
package com.tortatix.tiger.module.searchAndRegist.adapter;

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
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;
import com.tortatix.tiger.util.TimeUtils;

import java.util.ArrayList;

public class RegistDetailAdapter extends BaseAdapter {

    private static final int VIEWTYPE_GAME = 0;
    private static final int VIEWTYPE_REGISTTYPE = 1;

    private LayoutInflater inflater;
    private ArrayList<GameInfo> gameInfos;

    private RegistType registType;

    private Activity mContext;
    private ImageLoader mImageLoader;
    private final int gameScreenShotWidth;
    private final int gameScreenShotHeight;

    public RegistDetailAdapter(Activity context, ArrayList<GameInfo> list, int screenWidth, RegistType registType) {
        this.inflater = LayoutInflater.from(context);
        this.gameInfos = list;
        this.registType = registType;
        this.mContext = context;
        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();

        // The screenshot spans the screen width minus three margins, and its height is half that
        // width. For example, with screenWidth 1080 and margins summing to 60 px, the width is
        // 1020 and the height is 510.
        gameScreenShotWidth = (int) (screenWidth - (mContext.getResources().getDimension(R.dimen.finds_list_layoutMarginLeft) + mContext.getResources().getDimension
                (R.dimen.finds_list_layoutMarginRight) + mContext.getResources().getDimension(R.dimen.finds_list_layoutMarginRightLittle)));
        gameScreenShotHeight = (int) (gameScreenShotWidth * 1.0f / 2);
    }

    @Override
    public int getCount() {
        // The extra 1 is the header row. With a null game list the adapter still shows just the
        // header, and with three games it reports four rows.
        return (gameInfos != null ? 1 + gameInfos.size() : 1);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every later position is a game row.
        return position == 0 ? VIEWTYPE_REGISTTYPE : VIEWTYPE_GAME;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (VIEWTYPE_GAME == getItemViewType(position)) {
            // Subtracting one maps list positions to game indexes past the header: list position 1
            // is gameInfos[0], and position 3 is gameInfos[2].
            return getGameView(position - 1, convertView, parent);
        }
        else {
            return getRegistTypeView(position, convertView, parent);
        }
    }

    private View getRegistTypeView(int position, View convertView, ViewGroup parent) {
        RegistTypeViewHolder holder;
        if (convertView == null) {
            holder = new RegistTypeViewHolder();
            convertView = inflater.inflate(R.layout.item_regist_detail_list_first, null);
            holder.registTypeIconImageView = (ImageView) convertView.findViewById(R.id.registTypeIconImageView);
            holder.registTypeNameTextView = (TextView) convertView.findViewById(R.id.registTypeNameTextView);
            holder.registTypeDescriptionTextView = (TextView) convertView.findViewById(R.id.registTypeDescrptionTextView);
            convertView.setTag(R.id.key_viewHolder, holder);
        }
        else {
            holder = (RegistTypeViewHolder)convertView.getTag(R.id.key_viewHolder);
        }

        // The header always shows the single registType passed to the constructor, regardless of
        // position.
        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.registTypeIconImageView, registType.subAvatar);
        holder.registTypeNameTextView.setText(registType.subName);
        holder.registTypeDescriptionTextView.setText(registType.subDigest);
        return convertView;
    }

    private View getGameView(int position, View convertView, ViewGroup parent) {
        GameViewHolder holder;
        // position here is already the shifted game index from getView.
        GameInfo gameInfo = gameInfos.get(position);

        if (convertView == null) {
            holder = new GameViewHolder();
            convertView = inflater.inflate(R.layout.item_find_fragment, null);
            holder.gameNameTextView = (TextView)convertView.findViewById(R.id.gameNameTextView);
            holder.gameTypeTextView = (TextView)convertView.findViewById(R.id.gameTypeTextView);
            holder.gamePostTimeTextView = (TextView)convertView.findViewById(R.id.postTimeTextView);
            holder.gameDescriptionTextView = (TextView)convertView.findViewById(R.id.descriptionTextView);
            holder.gamePriceTextView = (TextView)convertView.findViewById(R.id.gamePriceTextView);

            holder.gameIconImageView = (ImageView)convertView.findViewById(R.id.gameIconImageView);
            holder.gameScreenShotImageView = (ImageView)convertView.findViewById(R.id.gameScreenShotImageView);
            // The computed size is applied only when the row is created. Recycled game rows keep
            // it, since every game row uses the same dimensions.
            holder.gameScreenShotImageView.setLayoutParams(new RelativeLayout.LayoutParams(gameScreenShotWidth, gameScreenShotHeight));

            convertView.setTag(R.id.key_viewHolder, holder);
        }
        else {
            holder = (GameViewHolder)convertView.getTag(R.id.key_viewHolder);
        }

        holder.gameNameTextView.setText(gameInfo.appName);
        holder.gameTypeTextView.setText(gameInfo.subscription);
        // updateTime must hold a decimal long, because Long.parseLong parses it as the timestamp
        // formatted against the current time.
        holder.gamePostTimeTextView.setText(TimeUtils.getFormatTime(System.currentTimeMillis(), Long.parseLong(gameInfo.updateTime)));
        holder.gameDescriptionTextView.setText(gameInfo.digest);
        // Because rows are recycled, the price tag background is set in both branches on every
        // bind, so a row never keeps the previous game's background.
        if (gameInfo.isFree()) {

            holder.gamePriceTextView.setBackgroundResource(R.drawable.tag_free_bg);
        }
        else {
            holder.gamePriceTextView.setBackgroundResource(R.drawable.tag_not_free_bg);
        }
        holder.gamePriceTextView.setText(gameInfo.price);
        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.gameIconImageView, gameInfo.icon);
        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.gameScreenShotImageView, gameInfo.headPic);
        // Sets the plain tag to the game shown, while the holder stays under its own key.
        convertView.setTag(gameInfo);
        return convertView;
    }

    static class GameViewHolder {
        TextView gameNameTextView;
        TextView gameTypeTextView;
        TextView gamePostTimeTextView;
        TextView gameDescriptionTextView;
        TextView gamePriceTextView;
        ImageView gameIconImageView;
        ImageView gameScreenShotImageView;
    }

    static class RegistTypeViewHolder {
        ImageView registTypeIconImageView;
        TextView registTypeNameTextView;
        TextView registTypeDescriptionTextView;
    }
}

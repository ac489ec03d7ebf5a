/*
 * Backs a list for a game detail page: position 0 is a header built from one GameInfo, and each
 * later position shows one AppNews entry from the list, shifted down by one. Each of the three row
 * kinds is inflated only when no recycled view is passed in. Its child views are then cached in a
 * holder stored under a keyed tag, so later calls only rebind data. All images go through the
 * shared ImageCacheWorker, and the screenshot size is computed once in the constructor from the
 * screen width and two margin dimensions.
 */
package com.tortatix.tiger.module.find.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.find.bean.AppNews;
import com.tortatix.tiger.module.find.bean.GameInfo;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.bitmap.ImageCacheWorker;

import java.util.List;

public class GameDetailAdapter extends BaseAdapter {
    /**
     * The three view-type values must stay within 0 to getViewTypeCount() - 1, because the list's
     * recycler keeps one scrap pool per value; the news types use 0 and 1 and the header uses 2.
     */
    private static final int VIEW_TYPE_GAME_INFO = 2;
    private static final int VIEW_TYPE_INFORMATION = 0;
    private static final int VIEW_TYPE_INTRODUCTION = 1;
    private int screenShotHeight;
    private int screenShotWidth;
    private GameInfo gameInfo;
    private List<AppNews> appNewsList;
    private LayoutInflater inflater;
    private Context mContext;
    private ImageCacheWorker imageFetcher;

    public GameDetailAdapter(Context context, ImageCacheWorker imageFetcher,
                             List<AppNews> appNewsList, GameInfo gameInfo, int screenWidth) {
        this.mContext = context;
        this.imageFetcher = imageFetcher;
        inflater = LayoutInflater.from(mContext);
        this.appNewsList = appNewsList;
        this.gameInfo = gameInfo;
        float marginLeftRight =
                context.getResources().getDimension(R.dimen.game_detail_listView_marginLeftRight);
        float marginItemLeftRight =
                context.getResources().getDimension(R.dimen.game_detail_listView_item_margin_LeftRight);
        // Subtracts both margins on each side, e.g. screenWidth 1080 with margins 20 and 10 gives
        // 1080 - 2 * 30 = 1020.
        screenShotWidth = (int) (screenWidth - 2 * (marginLeftRight + marginItemLeftRight));
        // Integer division keeps a 2:1 ratio, so 1020 becomes 510 and an odd width such as 1021
        // also gives 510.
        screenShotHeight = screenShotWidth / 2;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so a null or empty news list still yields exactly one row.
        return appNewsList == null ? 1 : appNewsList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Later positions index the list at position - 1; with a null list the count is 1, so only
        // position 0 is requested.
        return position == 0 ? gameInfo : appNewsList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_GAME_INFO;
        }
        // News entries that open a new page use the information layout; all others use the brief
        // introduction layout.
        return appNewsList.get(position - 1).isTypeOpenNewPage() ? VIEW_TYPE_INFORMATION
                : VIEW_TYPE_INTRODUCTION;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // News builders receive position - 1 as a list index, while the header builder gets the
        // raw position and reads only gameInfo.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_INFORMATION:
                convertView = getInformationItemView(position - 1, convertView, parent);
                break;
            case VIEW_TYPE_INTRODUCTION:
                convertView = getIntroductionView(position - 1, convertView, parent);
                break;
            case VIEW_TYPE_GAME_INFO:
                convertView = getGameInfoItemView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View getGameInfoItemView(int position, View convertView, ViewGroup parent) {
        GameInfoViewHolder holder;
        if (convertView == null) {
            holder = new GameInfoViewHolder();
            convertView = inflater.inflate(R.layout.game_detail_item_game_info, null);
            holder.gameIconImageView = (ImageView) convertView.findViewById(R.id.gameIconImageView);
            holder.gameNameTextView = (TextView) convertView.findViewById(R.id.gameNameTextView);
            holder.gameTypeTextView = (TextView) convertView.findViewById(R.id.gameTypeTextView);
            holder.gamePriceTextView = (TextView) convertView.findViewById(R.id.gamePriceTextView);
            holder.screenShotImageView =
                    (ImageView) convertView.findViewById(R.id.gameScreenShotImageView);
            // The screenshot size is set only at inflation, since a recycled header view keeps the
            // params it already has.
            holder.screenShotImageView
                    .setLayoutParams(new LinearLayout.LayoutParams(screenShotWidth, screenShotHeight));
            convertView.requestLayout();
            // The holder goes under a keyed tag, which leaves the plain tag free for other data.
            convertView.setTag(R.id.key_viewHolder, holder);
        } else {
            holder = (GameInfoViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        // The worker is shared by every row, so the placeholder is set again before each bind
        // rather than assumed.
        imageFetcher.setLoadingImage(R.drawable.loading_default_image);
        // getWidth() and getHeight() report 0 until the view has been laid out, so a freshly
        // inflated icon is requested with zero size.
        imageFetcher.loadImage(gameInfo.icon, holder.gameIconImageView,
                holder.gameIconImageView.getWidth(), holder.gameIconImageView.getHeight());
        imageFetcher.loadImage(gameInfo.headPic, holder.screenShotImageView, screenShotWidth,
                screenShotHeight);
        holder.gameNameTextView.setText(gameInfo.appName);
        // Only an exact empty string hides the category; INVISIBLE keeps its space in the layout
        // so the name and price do not shift.
        if ("".equals(gameInfo.category)) {
            holder.gameTypeTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.gameTypeTextView.setVisibility(View.VISIBLE);
            holder.gameTypeTextView.setText(gameInfo.category);
        }
        // Only the tag background depends on isFree(); the price text is shown in both cases.
        if (gameInfo.isFree()) {
            holder.gamePriceTextView.setBackgroundResource(R.drawable.tag_free_bg);
        } else {
            holder.gamePriceTextView.setBackgroundResource(R.drawable.tag_not_free_bg);
        }
        holder.gamePriceTextView.setText(gameInfo.price);
        return convertView;
    }

    private View getInformationItemView(int position, View convertView, ViewGroup parent) {
        // Must be resolved before the view is built because the entry is also stored on the view
        // below.
        final AppNews appNews = appNewsList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.game_detail_item_information, null);
            holder.authorIconImageView = (ImageView) convertView.findViewById(R.id.authorIconImageView);
            holder.authorNameTextView = (TextView) convertView.findViewById(R.id.authorNameTextView);
            holder.doWhatTextView = (TextView) convertView.findViewById(R.id.doWhatTextView);
            holder.postTimeTextView = (TextView) convertView.findViewById(R.id.postTimeTextView);
            holder.informationOrIntroductionTextView =
                    (TextView) convertView.findViewById(R.id.informationIntro);
            convertView.setTag(R.id.key_viewHolder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        imageFetcher.setLoadingImage(R.drawable.loading_default_image);
        imageFetcher.loadImage(appNews.avatar, holder.authorIconImageView,
                holder.authorIconImageView.getWidth(), holder.authorIconImageView.getHeight());
        holder.authorNameTextView.setText(appNews.author);
        holder.doWhatTextView.setText(appNews.tagTitle);
        // postTime must be a numeric string, or Long.parseLong throws NumberFormatException; the
        // time is formatted relative to the current clock.
        holder.postTimeTextView.setText(TimeUtils.getFormatTime(System.currentTimeMillis(),
                Long.parseLong(appNews.postTime)));
        // The digest is HTML and is rendered as styled text rather than raw markup.
        holder.informationOrIntroductionTextView.setText(Html.fromHtml(appNews.digest));
        // The bound AppNews goes into the plain tag, separate from the keyed holder; only
        // information rows carry it, introduction rows leave it unset.
        convertView.setTag(appNews);
        return convertView;
    }

    private View getIntroductionView(int position, View convertView, ViewGroup parent) {
        AppNews appNews = appNewsList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Same holder type as the information row, but the body text comes from
            // introductionTextView in this layout.
            convertView = inflater.inflate(R.layout.game_detail_item_brief_introduction, null);
            holder.authorIconImageView = (ImageView) convertView.findViewById(R.id.authorIconImageView);
            holder.authorNameTextView = (TextView) convertView.findViewById(R.id.authorNameTextView);
            holder.doWhatTextView = (TextView) convertView.findViewById(R.id.doWhatTextView);
            holder.postTimeTextView = (TextView) convertView.findViewById(R.id.postTimeTextView);
            holder.informationOrIntroductionTextView =
                    (TextView) convertView.findViewById(R.id.introductionTextView);
            convertView.setTag(R.id.key_viewHolder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.key_viewHolder);
        }
        imageFetcher.setLoadingImage(R.drawable.loading_default_image);
        imageFetcher.loadImage(appNews.avatar, holder.authorIconImageView,
                holder.authorIconImageView.getWidth(), holder.authorIconImageView.getHeight());
        holder.authorNameTextView.setText(appNews.author);
        holder.doWhatTextView.setText(appNews.tagTitle);
        holder.postTimeTextView.setText(TimeUtils.getFormatTime(System.currentTimeMillis(),
                Long.parseLong(appNews.postTime)));
        holder.informationOrIntroductionTextView.setText(Html.fromHtml(appNews.digest));
        return convertView;
    }

    /**
     * @title 游戏的资讯视图
     */
    static class ViewHolder {
        /**
         * Holder for both news row kinds; informationOrIntroductionTextView points at
         * informationIntro or introductionTextView depending on which layout created it.
         */
        ImageView authorIconImageView;
        TextView authorNameTextView;
        TextView doWhatTextView;
        TextView postTimeTextView;
        TextView informationOrIntroductionTextView;
    }

    /**
     * @title 游戏简介
     */
    static class GameInfoViewHolder {
        /**
         * Holder for the single header row; screenShotImageView gets its fixed size when the
         * holder is created.
         */
        ImageView gameIconImageView;
        TextView gameNameTextView;
        TextView gameTypeTextView;
        TextView gamePriceTextView;
        ImageView screenShotImageView;
    }
}

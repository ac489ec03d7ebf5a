/*
 * Fills a ListView with RecommendNewsBean rows showing an icon, title, digest and date. The list
 * starts null, so it shows nothing until notifyDataSetChanged(list) supplies one. The type given
 * to the constructor decides the tag image. Type 2 makes it invisible while keeping its space,
 * type 3 shows an exclusive or original badge, and any other type leaves the view as inflated.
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
import com.tortatix.tiger.module.home.bean.recommend.RecommendNewsBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class RecommendGameAdapter extends BaseAdapter {
    private List<RecommendNewsBean> mDatas;
    private Activity mActivity;
    /**
     * Fixed for the adapter's lifetime, so every row of one adapter handles its tag image the same
     * way.
     */
    private int mType;

    public void notifyDataSetChanged(List<RecommendNewsBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public RecommendGameAdapter(Activity activity, int type) {
        this.mActivity = activity;
        this.mType = type;
    }

    /**
     * Leaves mActivity null and mType 0; getView needs mActivity for inflation, image loading and
     * string lookup.
     */
    public RecommendGameAdapter() {

    }


    @Override
    public int getCount() {
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public RecommendNewsBean getItem(int position) {
        if (mDatas != null) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderGame holderGame = null;
        // Rows are reused through the tag so the holder's views are looked up once per inflated
        // view.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_game, null, false);
            holderGame = new ViewHolderGame();
            ViewMappingUtils.mapView(holderGame, view);
            view.setTag(holderGame);
        } else {
            holderGame = (ViewHolderGame) view.getTag();
        }

        // getView is only asked for positions below getCount, so mDatas is non-null here. The
        // element itself is used without a null check.
        RecommendNewsBean bean = getItem(i);
        // A default loader configuration is built on every bind.
        ImageLoader imageLoader = new ImageLoader.Builder().build();
        ImageLoaderUtils.getInstance().loadImage(mActivity, imageLoader, holderGame.icon, bean.getIcon());
        holderGame.title.setText(bean.getTitle());
        holderGame.digest.setText(bean.getDigest());
        holderGame.date.setText(bean.getDate());
        // INVISIBLE rather than GONE keeps the tag's space so titles stay aligned with type 3
        // lists.
        if (mType == 2) {
            if (holderGame.tags.getVisibility() == View.VISIBLE) {
                holderGame.tags.setVisibility(View.INVISIBLE);
            }
        } else if (mType == 3) {
            if (holderGame.tags.getVisibility() != View.VISIBLE) {
                holderGame.tags.setVisibility(View.VISIBLE);
            }
            // getTags() must be non-null for type 3. Exclusive is checked first, so tags naming
            // both show the exclusive badge; if neither matches, the image is cleared.
            if (bean.getTags().contains(mActivity.getString(R.string.type_exclusive))) {
                holderGame.tags.setImageResource(R.drawable.icon_exclusive);
            } else if (bean.getTags().contains(mActivity.getString(R.string.type_original))) {
                holderGame.tags.setImageResource(R.drawable.icon_original);
            } else {
                holderGame.tags.setImageDrawable(null);
            }
        }

        return view;
    }


    /**
     * Views of one item_game row, kept in the row's tag.
     */
    class ViewHolderGame {

        @ViewMapping(id = R.id.icon)
        ImageView icon; // 图标

        @ViewMapping(id = R.id.title)
        TextView title; // 标题

        @ViewMapping(id = R.id.date)
        TextView date; // 日期

        @ViewMapping(id = R.id.digest)
        TextView digest; // 摘要

        @ViewMapping(id = R.id.tags)
        ImageView tags; // 独家/原创标签
    }
}

/*
 * Binds a list of GuessBean entries to RecyclerView rows. Each row is inflated from
 * item_layout_guess, and its image is sized so two columns fit the screen width. The icon is
 * loaded through one ImageLoader held by the adapter, and a corner badge is picked from the getWay
 * and snapUp flags. Clicks reach the GuessClickListener handed to each GuessViewHolder, and the
 * Context must be an Activity because binding casts it to one.
 */
package com.tortatix.tiger.module.shop.detail.adater;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.detail.bean.GuessBean;

import java.util.List;

/**
 * 商品猜你喜欢
 */
public class GuessRecycleAdapter extends RecyclerView.Adapter<GuessViewHolder> {
    public static final int PER_LINE_COUNT = 2;
    private List<GuessBean> mGuessBeanList;
    private GuessClickListener mGuessClickListener;
    private ImageLoader mImageLoader;
    private Context mContext;

    public GuessRecycleAdapter(Context context, List<GuessBean> guessBeanList, GuessClickListener guessClickListener) {
        this.mGuessBeanList = guessBeanList;
        this.mGuessClickListener = guessClickListener;
        mContext = context;
        // One loader is built per adapter and reused for every row it binds.
        mImageLoader = new ImageLoader.Builder().build();
    }

    @Override
    public GuessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the inflater apply the parent's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_guess, parent, false);
        return new GuessViewHolder(view, mGuessClickListener);
    }

    @Override
    public void onBindViewHolder(GuessViewHolder holder, int position) {
        GuessBean bean = mGuessBeanList.get(position);
        setGuessItemImage(holder);
        // The cast throws ClassCastException if the adapter was built with a Context that is not
        // an Activity.
        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, holder.productUrlView, bean.getIcon());
        holder.productNameView.setText(bean.getName());
        holder.productPriceView.setText(String.valueOf(bean.getPrice()));
        holder.mLeftCount.setText(mContext.getString(R.string.good_left, bean.getRemainCount()));
        //兼容客户端处理，用传回来的getway,snapup字段判断
        if (bean.getGetWay() == 1 && bean.getSnapUp() == 1) {
            holder.upperTriangularView.setImageResource(R.drawable.icon_getway_lottery_snapup);
        } else if (bean.getGetWay() == 1) {
            holder.upperTriangularView.setImageResource(R.drawable.icon_getway_lottery);
        } else if (bean.getSnapUp() == 1) {
            holder.upperTriangularView.setImageResource(R.drawable.icon_getway_snapup);
        } else {
            // Holders are recycled, so the badge must be cleared or a row would keep the previous
            // row's drawable.
            holder.upperTriangularView.setImageDrawable(null);
        }

    }

    /**
     * 设置图片大小
     */
    private void setGuessItemImage(GuessViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.productUrlView.getLayoutParams();
        // On a 1080 px wide screen at density 3, 1080 - 30 = 1050, halved to 525, minus 24 gives
        // 501 wide and 501 * 2 / 3 = 334 high.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - LayoutUtils.GetPixelByDIP(mContext, 10);
        width = width / PER_LINE_COUNT;
        int imageWidth = width - LayoutUtils.GetPixelByDIP(mContext, 8);
        int imageHeight = imageWidth * 2 / 3;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.productUrlView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mGuessBeanList.size();
    }
}

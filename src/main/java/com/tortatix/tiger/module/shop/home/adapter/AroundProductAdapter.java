/*
 * Works like the other product-row adapter but inflates item_around_product. It binds each
 * ProductBean's icon, name, whole-number price and lottery/snap-up badge into a row. Every row's
 * click goes to this adapter. onClick gets the row's bean back from the R.id.bean tag set at bind
 * time and forwards it to the item click listener. The constructor builds one placeholder-backed
 * ImageLoader that all rows reuse.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class AroundProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Stored as given, not copied; a null list counts as zero rows.
     */
    private List<ProductBean> mBannerList;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener<ProductBean> mItemClickListener;
    private ImageLoader mImageLoader;

    public AroundProductAdapter(Activity activity, List<ProductBean> list,
                             OnRecyclerViewItemClickListener<ProductBean> itemClickListener) {
        mActivity = activity;
        mBannerList = list;
        mItemClickListener = itemClickListener;
        // One loader for all rows; caching is left enabled through disableCache(false).
        mImageLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.icon_loading_default)
                .disableCache(false).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_around_product, parent, false);
        // The single adapter-level listener serves every row, with the row's data found later
        // through its tag.
        view.setOnClickListener(this);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only positions below getItemCount() reach here, and that count is 0 when the list is
        // null.
        ProductBean bean = mBannerList.get(position);
        String url = bean.getIcon();
        // The placeholder shows until the icon loads. The price text comes from intValue(), so a
        // fractional part is not shown and getPrice() must be non-null.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, ((BannerHolder) viewHolder).mImg, url);
        ((BannerHolder) viewHolder).mName.setText(bean.getName());
        ((BannerHolder) viewHolder).mPrice.setText(Integer.toString(bean.getPrice().intValue()));
        ((BannerHolder) viewHolder).mRoot.setTag(R.id.bean, bean);
        // The both-flags case must be tested before either flag alone, or getWay == 1 would win
        // and the combined badge would never appear. If neither flag is 1, the background is
        // cleared.
        if (bean.getGetWay() == 1 && bean.getSnapUp() == 1) {
            ((BannerHolder) viewHolder).mGetWay.setBackgroundResource(R.drawable.icon_getway_lottery_snapup);
        } else if (bean.getGetWay() == 1) {
            ((BannerHolder) viewHolder).mGetWay.setBackgroundResource(R.drawable.icon_getway_lottery);
        } else if (bean.getSnapUp() == 1) {
            ((BannerHolder) viewHolder).mGetWay.setBackgroundResource(R.drawable.icon_getway_snapup);
        } else {
            ((BannerHolder) viewHolder).mGetWay.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the RecyclerView sees an empty adapter.
        if (mBannerList != null) {
            return mBannerList.size();
        } else {
            return 0;
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        @ViewMapping(id = R.id.img)
        private ImageView mImg;
        @ViewMapping(id = R.id.name)
        private TextView mName;
        @ViewMapping(id = R.id.get_way)
        private ImageView mGetWay;
        @ViewMapping(id = R.id.price)
        private TextView mPrice;
        @ViewMapping(id = R.id.root)
        private LinearLayout mRoot;

        public BannerHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when no listener is set; otherwise the bean comes from the R.id.bean
        // tag written by the latest bind.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (ProductBean) v.getTag(R.id.bean));
        }
    }
}

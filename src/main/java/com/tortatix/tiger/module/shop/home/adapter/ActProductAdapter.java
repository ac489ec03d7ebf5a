/*
 * Shows a list of ProductBean items as RecyclerView rows built from item_act_product. Each row
 * shows the product's icon, name, whole-number price and a badge picked from its getWay and snapUp
 * flags. The adapter is the click listener of every inflated row. onBindViewHolder stores each
 * row's bean under the R.id.bean tag, and onClick reads that tag back and passes the bean to the
 * item click listener. One ImageLoader with a loading placeholder is built in the constructor and
 * shared by every row.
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

public class ActProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The caller's list is kept by reference and is not copied, so later changes to it appear only
     * after the RecyclerView is notified; getItemCount treats a null list as empty.
     */
    private List<ProductBean> mBannerList;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener<ProductBean> mItemClickListener;
    private ImageLoader mImageLoader;

    public ActProductAdapter(Activity activity, List<ProductBean> list,
                             OnRecyclerViewItemClickListener<ProductBean> itemClickListener) {
        mActivity = activity;
        mBannerList = list;
        mItemClickListener = itemClickListener;
        // Built once so that every bound row uses the same loader settings; disableCache(false)
        // leaves caching on.
        mImageLoader = new ImageLoader.Builder()
                .placeHolder(R.drawable.icon_loading_default)
                .disableCache(false).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_act_product, parent, false);
        // All rows share this one listener, so onClick finds its item through the view tag rather
        // than through a position.
        view.setOnClickListener(this);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemCount reports 0 for a null list, so binding is only asked for positions that
        // exist in a non-null list.
        ProductBean bean = mBannerList.get(position);
        String url = bean.getIcon();
        // The shared loader shows the placeholder until the icon arrives. The price is printed
        // from intValue() with no decimals, so getPrice() must not be null.
        ImageLoaderUtils.getInstance().loadImage(mActivity, mImageLoader, ((BannerHolder) viewHolder).mImg, url);
        ((BannerHolder) viewHolder).mName.setText(bean.getName());
        ((BannerHolder) viewHolder).mPrice.setText(Integer.toString(bean.getPrice().intValue()));
        ((BannerHolder) viewHolder).mRoot.setTag(R.id.bean, bean);
        // The combined check has to come first; otherwise getWay == 1 alone would match and the
        // lottery-plus-snap-up badge could never show. With neither flag set, the badge background
        // is cleared.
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
        // A null list gives zero rows instead of a NullPointerException in size().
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
        // With no listener set, a click does nothing; the bean passed on is whatever the latest
        // bind stored under R.id.bean.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (ProductBean) v.getTag(R.id.bean));
        }
    }
}

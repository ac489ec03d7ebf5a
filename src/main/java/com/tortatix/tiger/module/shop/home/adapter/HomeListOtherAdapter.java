/*
 * Shows one list row per sub-category, each with a title and up to two of that sub-category's
 * products side by side, or a placeholder tip when the sub-category has no products. setData
 * stores the sub-categories and decides from the first entry whether titles show game names or
 * sub-category names. getView then binds each row from data.get(position). Product slots carry
 * their ProductBean as the view tag and the title area carries the sub-category bean; two shared
 * no-double-click listeners read those tags back and forward them to the registered
 * OnViewClickListener. Each product also gets a badge chosen from its getWay and snapUp flags.
 */
package com.tortatix.tiger.module.shop.home.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.shop.home.bean.HomeProductsOtherBean;
import com.tortatix.tiger.module.shop.home.bean.HomeProductsOtherSubCateBean;
import com.tortatix.tiger.module.shop.home.bean.ProductBean;

import java.util.Collections;
import java.util.List;

/**
 * 其他游戏
 */
public class HomeListOtherAdapter extends BaseAdapter {
    private Activity mContext;
    private List<HomeProductsOtherSubCateBean> data = Collections.emptyList();
    private OnViewClickListener mOnViewClickListener;
    private final ImageLoader mImageLoader ;
    /**
     * Decided once per setData from the first sub-category and applied to every row's title; an
     * empty setData leaves the previous value in place.
     */
    private boolean isGame;
    /**
     * Forwards the sub-category bean that getView stored on the title area's tag.
     */
    private NoDoubleClickListener mOnTitleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (mOnViewClickListener != null) {
                HomeProductsOtherSubCateBean bean = (HomeProductsOtherSubCateBean) view.getTag();
                mOnViewClickListener.onTitleClick(bean);
            }
        }
    };
    /**
     * Forwards the product bean tagged on a product slot. Both listeners do nothing while no
     * OnViewClickListener is set.
     */
    private NoDoubleClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (mOnViewClickListener != null) {
                ProductBean bean = (ProductBean) view.getTag();
                mOnViewClickListener.onItemClick(bean);
            }
        }
    };

    public HomeListOtherAdapter(Activity context) {
        mContext = context;
        mImageLoader = new ImageLoader.Builder().build();
    }

    /**
     * A null bean, a null item list or an empty one gives zero rows. Otherwise, a game id of 0 or
     * more in the first sub-category switches every title to game names; if that id is -1, every
     * row shows its sub-category name instead.
     */
    public void setData(HomeProductsOtherBean bean) {
        if (bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
            this.data = Collections.emptyList();
        } else {
            this.data = bean.getItems();
            isGame = data.get(0).getGameId() >= 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View itemView;
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_home_product_other, null);
            holder = new Holder();
            holder.titleLayout = itemView.findViewById(R.id.title_layout);
            holder.title = (TextView) itemView.findViewById(R.id.title);
            holder.tipLayout = itemView.findViewById(R.id.tip_layout);
            holder.itemLayout1 = itemView.findViewById(R.id.item1);
            holder.img1 = (RoundImageView) itemView.findViewById(R.id.img1);
            holder.img1.setRadius(4);
            holder.state1 = (ImageView) itemView.findViewById(R.id.state1);
            holder.count1 = (TextView) itemView.findViewById(R.id.count1);
            holder.desc1 = (TextView) itemView.findViewById(R.id.desc1);
            holder.price1 = (TextView) itemView.findViewById(R.id.price1);

            holder.itemLayout2 = itemView.findViewById(R.id.item2);
            holder.img2 = (RoundImageView) itemView.findViewById(R.id.img2);
            holder.img2.setRadius(4);
            holder.state2 = (ImageView) itemView.findViewById(R.id.state2);
            holder.count2 = (TextView) itemView.findViewById(R.id.count2);
            holder.desc2 = (TextView) itemView.findViewById(R.id.desc2);
            holder.price2 = (TextView) itemView.findViewById(R.id.price2);

            // Images and the tip layout are sized only at inflation; recycled rows keep these
            // sizes.
            resetSize(holder.img1);
            resetSize(holder.img2);
            // The tip layout gets the same width and height as a product image.
            resetSize(holder.tipLayout);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (Holder) convertView.getTag();
        }
        // Each list position is exactly one sub-category; its own item list supplies the two
        // product slots.
        HomeProductsOtherSubCateBean bean = data.get(position);
        holder.title.setText(isGame ? bean.getGameName() : bean.getSubCateName());
        List<ProductBean> goods = bean.getItems();
        // Both branches below overwrite this default: INVISIBLE when a first product exists,
        // VISIBLE when none does. The tip therefore shows only for an empty sub-category.
        int tipVisibility = View.GONE;

        //第一个
        if (goods.size() > 0) {
            ProductBean good = goods.get(0);
            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img1, good.getIcon());
            int stateIcon = 0;
            // getWay 1 with snapUp 1 gives the combined icon, getWay 1 alone gives the lottery
            // icon, and snapUp 1 alone gives the snap-up icon. Anything else leaves resource 0,
            // which clears any badge left by a recycled row.
            if (good.getGetWay() == 1 && good.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_lottery_snapup;
            } else if (good.getGetWay() == 1) {
                stateIcon = R.drawable.icon_getway_lottery;
            } else if (good.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_snapup;
            }
            holder.state1.setImageResource(stateIcon);
            // The remaining count is put into HTML through %s, and Html.fromHtml turns the font
            // tag into a colored span around the number.
            holder.count1.setText(Html.fromHtml(String.format("剩余<font color='#fa694c'>%s</font>个", good.getRemainCount())));
            // Shown again here because the empty branch below hides count and description on a
            // view that may later be recycled.
            holder.count1.setVisibility(View.VISIBLE);
            holder.desc1.setText(good.getName());
            holder.desc1.setVisibility(View.VISIBLE);
            holder.itemLayout1.setTag(good);
            holder.itemLayout1.setOnClickListener(mOnClickListener);
            tipVisibility = View.INVISIBLE;
            holder.price1.setText(String.valueOf(good.getPrice()));
        } else {
            // Empties every first-slot field an earlier bind could have set and removes its click
            // listener; the slot itself is not hidden.
            holder.img1.setImageDrawable(null);
            holder.state1.setImageResource(0);
            holder.count1.setVisibility(View.INVISIBLE);
            holder.desc1.setVisibility(View.INVISIBLE);
            holder.price1.setText("");
            holder.itemLayout1.setOnClickListener(null);
            tipVisibility = View.VISIBLE;

        }

        //第二个
        if (goods.size() > 1) {
            ProductBean good = goods.get(1);
            // Visibility is restored because a recycled row may have had its second slot hidden.
            // count2 and desc2 are never hidden, so they need no such reset.
            holder.itemLayout2.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.img2, good.getIcon());
            int stateIcon = 0;
            if (good.getGetWay() == 1 && good.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_lottery_snapup;
            } else if (good.getGetWay() == 1) {
                stateIcon = R.drawable.icon_getway_lottery;
            } else if (good.getSnapUp() == 1) {
                stateIcon = R.drawable.icon_getway_snapup;
            }
            holder.state2.setImageResource(stateIcon);
            holder.count2.setText(Html.fromHtml(String.format("剩余<font color='#fa694c'>%s</font>个", good.getRemainCount())));
            holder.desc2.setText(good.getName());
            holder.itemLayout2.setTag(good);
            holder.itemLayout2.setOnClickListener(mOnClickListener);
            holder.price2.setText(String.valueOf(good.getPrice()));
        } else {
            // With fewer than two products the second slot loses its listener and becomes
            // INVISIBLE, keeping its space. Example: one product fills slot 1, makes the tip
            // INVISIBLE and hides slot 2; zero products also empties slot 1 and shows the tip.
            holder.itemLayout2.setOnClickListener(null);
            holder.itemLayout2.setVisibility(View.INVISIBLE);
        }

        holder.tipLayout.setVisibility(tipVisibility);
        // Tags the title area with this row's sub-category, which mOnTitleClickListener reads back
        // on a tap.
        holder.titleLayout.setTag(data.get(position));
        holder.titleLayout.setOnClickListener(mOnTitleClickListener);
        return itemView;
    }

    /**
     * Width is half of the screen width minus the helper's value for 8, and height is three
     * quarters of that width. Example: on a 720-pixel screen, if the helper returns 16, the view
     * becomes (720 - 16) / 2 = 352 wide and 264 high.
     */
    private void resetSize(View v) {
        DisplayMetrics dis = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dis);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //（屏幕宽 - 二倍的间距）/ 2
        layoutParams.width = (dis.widthPixels - LayoutUtils.GetPixelByDIP(mContext, 8)) / 2;
        layoutParams.height = layoutParams.width * 3 / 4;
        v.setLayoutParams(layoutParams);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * Caches one row's title, tip and two product slots; stored as the row view's tag.
     */
    class Holder {
        View titleLayout;
        TextView title;
        View tipLayout;

        View itemLayout1;
        RoundImageView img1;
        ImageView state1;
        TextView count1, desc1;
        TextView price1;
        View itemLayout2;
        RoundImageView img2;
        ImageView state2;
        TextView count2, desc2;
        TextView price2;
    }

    /**
     * onItemClick fires for taps on a product slot, and onTitleClick fires for taps on a row's
     * title area.
     */
    public interface OnViewClickListener {
        void onItemClick(ProductBean bean);

        void onTitleClick(HomeProductsOtherSubCateBean bean);
    }
}

/*
 * Builds every ViewPager page up front in the constructor, with two GuessBean entries per page,
 * and hands out those same views as pages. Page i shows entry 2i on the left and entry 2i + 1 on
 * the right, and the right slot is hidden when no entry is left for it. Each image load reports
 * back through a callback that resizes the image view to the bitmap's aspect ratio. Because pages
 * are built once, later changes to the list do not reach the pager. mIconWidth and mIconHeight are
 * overwritten by each resize.
 */
package com.tortatix.tiger.module.shop.detail.adater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.BaseImageLoaderProvider;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.shop.detail.bean.GuessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品猜你喜欢
 */
public class GuessViewPagerAdapter extends PagerAdapter {
    /**
     * 图片加载
     */
    private ImageLoader mImageLoader = new ImageLoader.Builder().build();

    /**
     * Held by reference, and read only while the constructor builds the pages.
     */
    private List<GuessBean> mGuessBeanList;

    /**
     * 每一个item
     */
    private List<View> mViews;
    private Context mContext;

    private int mIconWidth;

    private int mIconHeight;
    GuessClickListener mGuessClickListener;

    public static final int PER_LINE_COUNT = 2;

    public GuessViewPagerAdapter(Context context, List<GuessBean> guessBeanList, GuessClickListener guessClickListener) {
        mContext = context;
        mGuessBeanList = guessBeanList;
        mGuessClickListener = guessClickListener;
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
        // The page views are fixed from this point on, and getCount and instantiateItem work from
        // them alone.
        mViews.addAll(getViewPagerItem(mGuessBeanList));
    }

    /**
     * 获取pagerItem
     */
    private List<View> getViewPagerItem(List<GuessBean> beans) {
        List<View> viewList = new ArrayList<>();
        // A null or empty list yields no pages, so getCount returns 0.
        if (beans != null && beans.size() > 0) {
            int guessItemPageCount;
            // Ceiling division: 5 entries give 5 / 2 + 1 = 3 pages, and 4 entries give 2.
            if (beans.size() % PER_LINE_COUNT == 0) {
                guessItemPageCount = beans.size() / PER_LINE_COUNT;
            } else {
                guessItemPageCount = beans.size() / PER_LINE_COUNT + 1;
            }
            for (int i = 0; i < guessItemPageCount; i++) {
                viewList.add(getItem(beans, i));
            }
        }
        return viewList;
    }

    private View getItem(List<GuessBean> guessBeans, final int i) {
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // view is attached later in instantiateItem.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_guess_viewpager, null, false);

        final LinearLayout layoutLeft = (LinearLayout) view.findViewById(R.id.layout_left);
        final RoundImageView leftProductUrl = (RoundImageView) layoutLeft.findViewById(R.id.product_url);
        leftProductUrl.setRadius(4);
        final ImageView leftTriangular = (ImageView) layoutLeft.findViewById(R.id.upper_triangular);
        final TextView leftName = (TextView) layoutLeft.findViewById(R.id.product_name);
        final TextView leftPrice = (TextView) layoutLeft.findViewById(R.id.product_price);
        final TextView leftCount = (TextView) layoutLeft.findViewById(R.id.leftCount);
        // Page 2 starts at entry 4; the click handler below recomputes the same index from the
        // captured i.
        int leftPosition = i * PER_LINE_COUNT;
        GuessBean leftBean = guessBeans.get(leftPosition);
        setItemView(leftBean, leftProductUrl, leftTriangular, leftName, leftPrice, leftCount, new BaseImageLoaderProvider.Callback() {
            @Override
            public void callBack(String url, ImageView result, Bitmap bitmap) {
                updateGuessItemImage(result, bitmap);
            }
        });
        layoutLeft.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mGuessClickListener.onClick(layoutLeft, i * PER_LINE_COUNT);
            }
        });

        final LinearLayout layoutRight = (LinearLayout) view.findViewById(R.id.layout_right);
        // The right entry exists only when leftPosition + 1 is a valid index. With 5 entries, page
        // 2 has leftPosition 4, which is not below 4, so the right slot is hidden.
        if (leftPosition < guessBeans.size() - 1) {
            if (layoutRight.getVisibility() != View.VISIBLE) {
                layoutRight.setVisibility(View.VISIBLE);
            }
            final RoundImageView rightProductUrl = (RoundImageView) layoutRight.findViewById(R.id.product_url);
            rightProductUrl.setRadius(4);
            final ImageView rightTriangular = (ImageView) layoutRight.findViewById(R.id.upper_triangular);
            final TextView rightName = (TextView) layoutRight.findViewById(R.id.product_name);
            final TextView rightPrice = (TextView) layoutRight.findViewById(R.id.product_price);
            final TextView rightCount = (TextView) layoutRight.findViewById(R.id.leftCount);
            GuessBean rightBean = guessBeans.get(leftPosition + 1);
            setItemView(rightBean, rightProductUrl, rightTriangular, rightName, rightPrice, rightCount, new BaseImageLoaderProvider.Callback() {
                @Override
                public void callBack(String url, ImageView result, Bitmap bitmap) {
                    updateGuessItemImage(result, bitmap);
                }
            });
            layoutRight.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    mGuessClickListener.onClick(layoutRight, i * PER_LINE_COUNT + 1);
                }
            });
        } else {
            if (layoutRight.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the right slot's space in the layout.
                layoutRight.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }


    private void setItemView(GuessBean guessBean, final ImageView productUrl, ImageView triangular, TextView productNameView, TextView productPriceView, TextView countView, BaseImageLoaderProvider.Callback callback) {
        // The null argument is passed through to the loader, and the callback receives the loaded
        // bitmap so the view can be resized to it.
        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, productUrl, guessBean.getIcon(), null, callback);
        productNameView.setText(guessBean.getName());
        // Price and remaining count are shown as bare integers here, while the recycler adapter
        // formats the count through a string resource.
        productPriceView.setText(Integer.toString(guessBean.getPrice()));
        countView.setText(Integer.toString(guessBean.getRemainCount()));
        //兼容客户端处理，用传回来的getway,snapup字段判断
        if (guessBean.getGetWay() == 1 && guessBean.getSnapUp() == 1) {
            triangular.setImageResource(R.drawable.icon_getway_lottery_snapup);
        } else if (guessBean.getGetWay() == 1) {
            triangular.setImageResource(R.drawable.icon_getway_lottery);
        } else if (guessBean.getSnapUp() == 1) {
            triangular.setImageResource(R.drawable.icon_getway_snapup);
        }

    }

    private void updateGuessItemImage(ImageView result, Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = result.getLayoutParams();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mIconWidth = bitmap.getWidth();
        mIconHeight = bitmap.getHeight();
        //获取手机的宽度适配大小
        int width = dm.widthPixels - 48 - 20;
        width = width / 2;
        layoutParams.width = width;
        // Multiplying before dividing keeps the ratio in integer math. A 300 x 200 bitmap gives
        // 506 * 200 / 300 = 337, whereas 200 / 300 on its own is 0.
        layoutParams.height = width * mIconHeight / mIconWidth;
        result.setLayoutParams(layoutParams);
    }

    /**
     * 设置图片大小
     */
    private void setGuessItemImage(GuessViewHolder holder) {
        // Uses the same sizing as the recycler adapter, then records the result in mIconHeight and
        // mIconWidth. For a 501 px wide image the height is 334, and the stored width is 334 * 3 /
        // 2 = 501.
        ViewGroup.LayoutParams layoutParams = holder.productUrlView.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels - LayoutUtils.GetPixelByDIP(mContext, 10);
        width = width / PER_LINE_COUNT;
        int imageWidth = width - LayoutUtils.GetPixelByDIP(mContext, 8);
        int imageHeight = imageWidth * 2 / 3;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;

        mIconHeight = layoutParams.height;
        mIconWidth = mIconHeight * 3 / 2;
        holder.productUrlView.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The prebuilt view for this position is attached and also returned as the page's key.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in mViews, so instantiateItem can attach it again.
        container.removeView(mViews.get(position));
    }
}

package com.tortatix.tiger.common.ui.bgabanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: the given views as pages of a ViewPager, filled by the Adapter when shown, with dots
 * for the pages and, when auto play is on and there are at least two pages, a turn every few
 * seconds (after the last page it goes back to the first). A tap on a page goes to the Delegate.
 */
public class BGABanner extends FrameLayout {
    private static final int AUTO_PLAY_INTERVAL = 3000;
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_NORMAL = 0x80FFFFFF;

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface Delegate {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<View> mViews = new ArrayList<>();
    private final List<Object> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private boolean mAutoPlayAble = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mViews.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        int padding = dp(6);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * The page views and their models, paired by index; tips are not shown.
     */
    public void setData(List<View> views, List<? extends Object> models, List<String> tips) {
        mViews.clear();
        mModels.clear();
        if (views != null) {
            mViews.addAll(views);
        }
        if (models != null) {
            mModels.addAll(models);
        }
        mViewPager.setAdapter(new BannerPagerAdapter());
        initIndicator();
        restartAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    public void hideIndicator() {
        mIndicator.setVisibility(GONE);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlayAble && mViews.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    private void initIndicator() {
        mIndicator.removeAllViews();
        if (mViews.size() < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < mViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(dot, lp);
        }
        refreshIndicator(mViewPager.getCurrentItem());
    }

    private void refreshIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
            mIndicator.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = mViews.get(position);
            final Object model = position < mModels.size() ? mModels.get(position) : null;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BGABanner.this, view, model, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, v, model, position);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

package com.tortatix.refreshlib.pullToRefresh.indicator;

/**
 * 记录拉动的位置：大于 0 为下拉（头部露出），小于 0 为上拉（底部露出）
 */
public class PtrIndicator {
    private int mCurrentPos;
    private int mHeaderHeight;
    private int mFooterHeight;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private boolean mIsUnderTouch;

    public float getCurrentPercent() {
        int height = mCurrentPos >= 0 ? mHeaderHeight : mFooterHeight;
        return height == 0 ? 0 : Math.abs(mCurrentPos) * 1f / height;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        mIsUnderTouch = underTouch;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getFooterHeight() {
        return mFooterHeight;
    }

    public void setFooterHeight(int height) {
        mFooterHeight = height;
    }

    public float getResistance() {
        return mResistance;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public float getRatioOfHeaderHeightToRefresh() {
        return mRatioOfHeaderHeightToRefresh;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /**
     * 拉动距离是否已超过触发刷新的距离
     */
    public boolean isOverOffsetToRefresh() {
        int height = mCurrentPos >= 0 ? mHeaderHeight : mFooterHeight;
        return mCurrentPos != 0 && Math.abs(mCurrentPos) >= height * mRatioOfHeaderHeightToRefresh;
    }
}

/*
 * Header for the pull-to-refresh frame. It inflates an image and a label and updates them from the
 * PtrUIHandler lifecycle callbacks. While the header is pulled, the image turns in proportion to
 * the pull percent and the label switches between the begin and release texts. When a refresh
 * begins, the image spins until the refresh completes, which hides it; prepare shows it again.
 */
package com.tortatix.tiger.module.shop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.refreshlib.pullToRefresh.PtrUIHandler;
import com.tortatix.refreshlib.pullToRefresh.indicator.PtrIndicator;
import com.tortatix.tiger.R;

public class RefreshHeadView extends FrameLayout implements PtrUIHandler {
    private TextView mLoadingText;
    private ImageView mLoadingImg;

    private RotateAnimation mRotateAnimation;
    private static final int ANIMATION_TIME = 1000;

    public RefreshHeadView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent and then added centred, wrap-content wide and 45
        // dip tall.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
        mLoadingImg = (ImageView) root.findViewById(R.id.loading_img);
        mLoadingText = (TextView) root.findViewById(R.id.loading_txt);
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtils.GetPixelByDIP(context, 45), Gravity.CENTER));
    }

    public void setText(String string) {
        mLoadingText.setText(string);
    }

    public void setText(int id) {
        mLoadingText.setText(id);
    }

    public void setImageDrawable(Drawable drawable) {
        mLoadingImg.setImageDrawable(drawable);
    }

    public void setImageResource(int id) {
        mLoadingImg.setImageResource(id);
    }

    /**
     * Default labels. Begin, refresh and complete have setters; the release label has none.
     */
    private String mBeginText = "下拉刷新";
    private String mRefreshText = "正在刷新...";
    private String mCompleteText = "刷新结束";
    private String mReleaseText = "松开后刷新";

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Shows the image again after a completed refresh hid it, resets the label and stops any
        // spin.
        mLoadingImg.setVisibility(View.VISIBLE);
        mLoadingText.setText(mBeginText);
        stopAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mLoadingText.setText(mRefreshText);
        // startAnimation does nothing if the image is not visible.
        startAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean endOfLarge) {
        mLoadingText.setText(mCompleteText);
        mLoadingImg.setVisibility(View.GONE);
        stopAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        float currentPercent = ptrIndicator.getCurrentPercent();
        if (isUnderTouch) {
            // Applied only while the finger is down. A percent of 0.5 gives 45 degrees, and it
            // keeps growing past full pull, so 1.5 gives 135.
            ViewCompat.setRotation(mLoadingImg, 90 * currentPercent);
        }
        switch (status) {
            // Only status 2 changes the label: the begin text at or below full pull, the release
            // text beyond it.
            case 2:
                if (currentPercent <= 1) {
                    mLoadingText.setText(mBeginText);
                } else {
                    mLoadingText.setText(mReleaseText);
                }
                break;
        }
    }

    public void setmBeginText(String mBeginText) {
        this.mBeginText = mBeginText;
    }

    public void setmRefreshText(String mRefreshText) {
        this.mRefreshText = mRefreshText;
    }

    public void setmCompleteText(String mCompleteText) {
        this.mCompleteText = mCompleteText;
    }

    private void startAnimation() {
        if (mLoadingImg.getVisibility() != View.VISIBLE){
            return;
        }
        // Built once and reused: one linear turn about the image centre every 1000 ms, repeating
        // until clearAnimation.
        if (null == mRotateAnimation) {
            mRotateAnimation = new RotateAnimation(0, 360 ,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mRotateAnimation.setDuration(ANIMATION_TIME);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setRepeatMode(Animation.RESTART);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
        }

        mLoadingImg.startAnimation(mRotateAnimation);
    }

    private void stopAnimation() {
        // Removes the spin; the rotation set through ViewCompat is a separate property and is left
        // as it is.
        mLoadingImg.clearAnimation();
    }
}

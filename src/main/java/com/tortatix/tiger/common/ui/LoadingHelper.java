/*
 * Switches one screen area among three states: its content view, a loading layout and a retry
 * layout. onCreateView must be called first. It hides the content view and inserts the two extra
 * layouts into the content view's parent at the content's position, so all three share one slot.
 * Each show method that acts makes exactly one of them visible, and the retry variants turn error
 * codes into tip text through Result.getErrorTips.
 */
package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.LogUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.util.ViewUtils;

public class LoadingHelper {

    private RelativeLayout mLoadingLayout;
    private LinearLayout mRetryLayout;
    private TextView mRetryTextView;
    private ImageView mRetryImageView;

    private View mContentView;

    private View.OnClickListener mRetryClick;

    public LoadingHelper(View.OnClickListener retryClick) {
        mRetryClick = retryClick;
    }

    public void onCreateView(LayoutInflater inflater, View contentView) {
        ViewGroup viewParent = (ViewGroup) contentView.getParent();
        // The content view must already be attached to a ViewGroup parent, because its position
        // there is where the extra layouts go.
        addViews(inflater, viewParent, viewParent.indexOfChild(contentView));
    }

    private void addViews(LayoutInflater inflater, ViewGroup viewParent, int index) {
        mContentView = viewParent.getChildAt(index);
        mContentView.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View child = null;
        // Each layout is inflated with a null parent and then added with explicit MATCH_PARENT
        // params, so it fills the parent.
        child = inflater.inflate(R.layout.view_common_loading, null, false);
        mLoadingLayout = (RelativeLayout) child.findViewById(R.id.common_loading_layout);
        // Both layouts are inserted at the same index. The retry layout, added second, ends up
        // before the loading layout, and the content view shifts to index + 2.
        viewParent.addView(child, index, layoutParams);

        child = inflater.inflate(R.layout.view_common_retry, null, false);
        mRetryLayout = (LinearLayout) child.findViewById(R.id.common_retry_layout);
        mRetryTextView = (TextView) mRetryLayout.findViewById(R.id.common_retry_tv);
        mRetryImageView = (ImageView) mRetryLayout.findViewById(R.id.common_retry_image);
        viewParent.addView(child, index, layoutParams);
        mRetryLayout.setVisibility(View.GONE);
        // The whole retry layout is the click target, so tapping anywhere on it calls the listener
        // passed to the constructor.
        mRetryLayout.setOnClickListener(mRetryClick);
    }

    public void showContentView() {
        ViewUtils.showView(mContentView);
        ViewUtils.goneView(mLoadingLayout);
        ViewUtils.goneView(mRetryLayout);
    }

    public void showLoadingView(boolean isFirstLoading) {
        // When isFirstLoading is true nothing changes, and the layouts stay as addViews left them,
        // with the content and retry layouts hidden.
        if (!isFirstLoading) {
            ViewUtils.goneView(mContentView);
            ViewUtils.showView(mLoadingLayout);
            ViewUtils.goneView(mRetryLayout);
        }
    }

    public void showRetryView(Context context, int errorCode) {
        showRetryView(Result.getErrorTips(context,
                errorCode, context.getString(R.string.result_error_default_retry_tips)));
    }

    public void showRetryView(Context context, String errorInfo, int errorCode) {
        // An empty errorInfo falls back to the default retry tip, the same as the two-argument
        // overload.
        if (!TextUtils.isEmpty(errorInfo)) {
            showRetryView(Result.getErrorTips(context, errorCode, errorInfo));
        } else {
            showRetryView(Result.getErrorTips(context,
                    errorCode, context.getString(R.string.result_error_default_retry_tips)));
        }
    }

    public void showRetryView(String errorInfo) {
        // An empty message leaves the previous tip text in place instead of clearing it.
        if (!TextUtils.isEmpty(errorInfo)) {
            LogUtils.e("LoadingHelper", "showRetryView: " + errorInfo);
            mRetryTextView.setText(errorInfo);
        }
        ViewUtils.goneView(mContentView);
        ViewUtils.goneView(mLoadingLayout);
        ViewUtils.showView(mRetryLayout);
    }

    public void showRetryView(String errorInfo, int drawableId) {
        if (!TextUtils.isEmpty(errorInfo)) {
            LogUtils.e("LoadingHelper", "showRetryView: " + errorInfo);
            mRetryTextView.setText(errorInfo);
        }
        // The other overloads never reset this image, so it stays in place for later retry
        // screens.
        mRetryImageView.setImageResource(drawableId);
        ViewUtils.goneView(mContentView);
        ViewUtils.goneView(mLoadingLayout);
        ViewUtils.showView(mRetryLayout);
    }
}

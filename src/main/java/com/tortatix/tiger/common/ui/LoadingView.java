package com.tortatix.tiger.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The older name of LoadingHelper, with the older method names the earlier screens call.
 */
public class LoadingView extends LoadingHelper {

    public LoadingView(View.OnClickListener retryClick) {
        super(retryClick);
    }

    public void attach(LayoutInflater inflater, View contentView) {
        onCreateView(inflater, contentView);
    }

    public void attachTo(LayoutInflater inflater, View contentView) {
        onCreateView(inflater, contentView);
    }

    public void showLoading(boolean isFirstLoading) {
        showLoadingView(isFirstLoading);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingView(false);
        } else {
            showContentView();
        }
    }

    public void showContent() {
        showContentView();
    }

    public void hide() {
        showContentView();
    }

    public void hideLoading() {
        showContentView();
    }

    public void showError(Context context, int errorCode) {
        showRetryView(context, errorCode);
    }

    public void showMessage(String message) {
        showRetryView(message);
    }

    public void showEmpty(String message) {
        showRetryView(message);
    }
}

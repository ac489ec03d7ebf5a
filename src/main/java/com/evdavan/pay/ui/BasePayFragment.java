package com.evdavan.pay.ui;

import android.view.View;

import com.evdavan.pay.ui.view.TitleLayout;

/**
 * A payment page: BaseFragment2 with its title bar shown and the back key going to
 * handleBack.
 */
public abstract class BasePayFragment extends BaseFragment2 {
    protected TitleLayout titleBar;

    protected abstract View onCreateContentView();

    @Override
    protected final View createContentView() {
        View contentView = onCreateContentView();
        titleBar = titleLayout;
        if (titleBar != null) {
            setupToolbar(false);
        }
        return contentView;
    }

    /**
     * Shows the title bar; its return key goes back.
     */
    protected void setupToolbar(boolean onlyReturn) {
        setTitleVisible(true);
    }

    public void handleBack() {
        finishPayment();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    protected final void showMessage(String message) {
        showMessageDialog(message);
    }

    protected final void showConfirmDialog(String message, String positiveText, View.OnClickListener onPositiveListener,
                                           String negativeText, View.OnClickListener onNegativeListener) {
        showOptionDialog(message, positiveText, onPositiveListener, negativeText, onNegativeListener);
    }
}

/*
 * Provides an abstract payment fragment that wraps a subclass's content view inside a shared root
 * layout with a hidden title bar, and shows modal dialogs on top of it. In onCreate it caches the
 * hosting activity and input method manager before calling the readArguments hook, so that hook
 * and all later callbacks can use them. onCreateView then inflates the base layout, finds its
 * title and content containers by resource name, and places the view from createContentView into
 * the content container. On a configuration change it redisplays any open dialog, hides the soft
 * keyboard, and rebuilds the content view only if a subclass has turned reuse off.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evdavan.pay.ui.view.AlertDialog;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.pay.ui.view.TitleLayout;
import com.evdavan.pay.util.AppLogger;

public abstract class BaseFragment2 extends Fragment {

    protected Context context;
    protected Activity activity;
    protected InputMethodManager inputMethod;
    protected ResizeLayout rootLayout;
    protected FrameLayout contentLayout;
    protected TitleLayout titleLayout;
    protected AlertDialog dialog;
    /**
     * When false, onConfigurationChanged calls createContentView again and swaps the result into
     * contentLayout; when true, the view built in onCreateView is kept.
     */
    private boolean reuseContent = true;

    protected abstract View createContentView();

    /**
     * Looks up an id resource by name in the context's own package; getIdentifier returns 0 when
     * no such name exists.
     */
    private int getIdByName(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    protected final void disableContentReuse() {
        reuseContent = false;
    }

    protected void setTitleVisible(final boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hook run at the end of onCreate, after context, activity and inputMethod are set, so
     * overrides can read fragment arguments with them available.
     */
    protected void readArguments() {

    }

    /**
     * Reached from the title bar's return button; the default simply ends the payment, and
     * subclasses may override it to step back instead.
     */
    public void onBackPressed() {
        finishPayment();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug("BaseFragment", "onActivityCreated");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and showing again redisplays the same dialog stored by showOptionDialog after
        // the configuration change.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.show();
        }

        // inputMethod is only assigned in onCreate, so this relies on onCreate having run first.
        if (getActivity() != null && inputMethod.isActive()) {
            inputMethod.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A null content view leaves the current content in place rather than clearing it.
        if (!reuseContent) {
            View contentView = createContentView();
            if (contentView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("BaseFragment", "onCreate");
        context = getActivity();
        activity = getActivity();
        inputMethod = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        readArguments();

    }

    /**
     * Needs context from onCreate, because every layout and id lookup below resolves names through
     * it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.debug("BaseFragment", "onCreateView");
        rootLayout = (ResizeLayout) inflater.inflate(
                getLayoutId("pay_fragment_base_layout"), container, false);
        contentLayout = (FrameLayout) rootLayout.findViewById(getIdByName("content_layout"));
        titleLayout = (TitleLayout) rootLayout.findViewById(getIdByName("title_layout"));
        // The return listener forwards to onBackPressed, so overriding that one method changes
        // both hardware-back handling in the host and the title button.
        titleLayout.setReturnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Subclasses must call setTitleVisible(true) after this point to show the title bar.
        setTitleVisible(false);
        View contentView = createContentView();
        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        }
        return rootLayout;
    }

    protected final int getLayoutId(final String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    protected final int getResourceId(final String name, final String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    protected final int getStyleId(final String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    protected final int getDrawableId(final String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Does nothing unless the hosting activity is a BaseActivity.
     */
    protected void finishPayment() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).finishFragment();
        }
    }

    protected final void showMessageDialog(final String message) {
        OnClickListener negativeButtonListener = null;
        // The positive button ends the payment and the negative button has no listener.
        showOptionDialog(message,
                "",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishPayment();
                    }
                },
                "",
                negativeButtonListener);
    }

    /**
     * 用于显示对话框
     * 
     * @param title 对话框提示内容
     */
    protected final void showOptionDialog(final String title,
                                          final String positiveText,
                                          final OnClickListener onPositiveListener,
                                          final String negativeText,
                                          final OnClickListener onNegativeListener) {
        // The dialog is kept in the dialog field so onConfigurationChanged can redisplay it; the
        // title argument is used as the message body.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, getStyleId("PayDialog"));
        builder.setAlertMessage(title);
        builder.setPositiveButton(positiveText, onPositiveListener);
        builder.setNegativeButton(negativeText, onNegativeListener);
        dialog = builder.create();
        // Touches outside the dialog do not close it, so it is dismissed only through its buttons
        // or code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

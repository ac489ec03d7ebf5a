/*
 * Hosts a gift page in a WebView, loading the URL passed as "giftGetUrl" after clearing cookies,
 * and turns JavaScript alert and confirm calls into native dialogs. URLs handed to the web
 * client's urlIntercept hook go to handleUrl, which treats any URL containing "/m/home" as a
 * result page. Its error and message query values are shown in a toast, and the fragment closes
 * when the code is 0. Back presses go through goBack, which closes the fragment when no account is
 * logged in and otherwise shows a cached confirmation dialog. That dialog's checkbox writes a
 * per-user preference.
 */
package com.evdavan.sdk.ui.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.net.URLDecoder;

public class GiftWebFragment extends BaseWebViewCertainFragment {

    /**
     * Holds the views of the cached dialog, so goBack can reset the checkbox each time before
     * showing it.
     */
    private DialogViews dialogViews;

    private String giftUrl;
    private Dialog dialog;

    /**
     * ViewInjector fills these fields from the inflated dialog layout, matching each one to the
     * view id named in its annotation.
     */
    private final class DialogViews {
        @ViewId(name = "positiveButton", type = "id")
        private Button positiveButton;

        @ViewId(name = "negativeButton", type = "id")
        private Button negativeButton;

        @ViewId(name = "checkBox", type = "id")
        private CheckBox checkBox;
    }

    private final class JsDialogChromeClient extends MyBaseWebChromeClient {
        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);
            b.setMessage(message).setPositiveButton("确定", null);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message,
                                         final JsResult result) {
            new AlertDialog.Builder(mContext).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).create().show();
            return true;
        }
    }

    final boolean handleUrl(WebView view, String url) {
        StandardBaseResult<?> standardBaseResult = null;
        boolean handled = false;
        // For example "…/m/home?error=0&message=ok" gives code 0 and message "ok", so the toast
        // shows "ok" and the fragment finishes.
        if (url.contains("/m/home")) {
            standardBaseResult = new StandardBaseResult();
            try {
                url = URLDecoder.decode(url);
                // With no '?' indexOf returns -1, so the whole URL is used as the parameter
                // string.
                String params = url.substring(url.indexOf("?") + 1);
                String parray[] = params.split("\\&");
                if ((parray != null) && (parray.length > 0)) {
                    for (String each : parray) {
                        // The value is whatever follows the first '=' in the pair, and a
                        // non-numeric value throws NumberFormatException, which the catch below
                        // absorbs.
                        if (each.contains("error=")) {
                            standardBaseResult
                                    .setCode(Integer.parseInt(each.substring(each.indexOf("=") + 1)));
                        }
                        if (each.contains("message=")) {
                            String messag = each.substring(each.indexOf("=") + 1);
                            standardBaseResult.setMessage(messag);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result page itself is never shown; loading stops and the fragment reports the
            // outcome natively.
            view.stopLoading();
            ToastUtil.show(mContext, standardBaseResult.getMessage());
            if (standardBaseResult.getCode() == 0) {
                finishSelf();
            }
            // Returning true tells the caller the URL was consumed; URLs without "/m/home" return
            // false.
            handled = true;
        }

        return handled;
    }

    @Override
    protected void goBack() {
        // Wraps the base class's goBack, which this class overrides, so the dialog's positive
        // button can reach the base web navigation.
        final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftWebFragment.super.goBack();
            }
        };
        Account account = mCorePlatform.getAccount(mContext);
        if (account == null) {
            finishSelf();
        } else {
            final long userId = account.getUserId();
            // The dialog and its listeners are built once and reused on later back presses.
            if (dialog == null) {
                dialogViews = new DialogViews();
                View contentView = LayoutInflater.from(mContext).inflate(
                        ResourceUtil.getResourceId(mContext, "lib_dialog_guangxi_unicom", "layout"), null);
                ViewInjector.inject(dialogViews, contentView);
                final DialogViews views = dialogViews;
                final Dialog dialog = new Dialog(mContext, ResourceUtil.getResourceId(mContext, "LibLoadingDialog", "style"));
                // Not cancelable, so the back key cannot dismiss it; the user must choose one of
                // the two buttons.
                dialog.setCancelable(false);
                dialog.setContentView(contentView);
                views.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backListener.onClick(v);
                        dialog.dismiss();
                    }
                });
                views.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A checked box stores false for this user and an unchecked box stores true.
                views.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        if (checked) {
                            PreferenceManager.getInstance().setUnicomAlertState(
                                    mContext, userId, false);
                        } else {
                            PreferenceManager.getInstance().setUnicomAlertState(
                                    mContext, userId, true);
                        }
                    }
                });
                this.dialog = dialog;
            }
            // The box is set to the opposite of the stored flag. Its listener then writes back the
            // same value the flag already holds, so showing the dialog never changes the
            // preference.
            if (PreferenceManager.getInstance().isUnicomAlertShown(mContext, userId)) {
                dialogViews.checkBox.setChecked(false);
            } else {
                dialogViews.checkBox.setChecked(true);
            }
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog left showing after the view is destroyed would stay on a window the fragment no
        // longer owns.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            giftUrl = getArguments().getString("giftGetUrl");
        }
    }

    @Override
    protected void onInitViewDataAndAction() {
        mWebView.setWebViewClient(new MyBaseWebViewClient() {
            @Override
            public boolean urlIntercept(WebView view, String url) {
                Logger.debug("BaseWebViewCertainFragment", "urlIntercept: " + url);
                return handleUrl(view, url);
            }
        });
        mWebView.setWebChromeClient(new JsDialogChromeClient());
        // CookieManager is shared by the app's WebViews, so clearing it here also clears cookies
        // for any other WebView in the app.
        CookieManager.getInstance().removeAllCookie();
        mWebView.loadUrl(giftUrl);
    }

}

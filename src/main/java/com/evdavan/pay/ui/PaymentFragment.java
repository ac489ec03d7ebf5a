/*
 * Shows a pay or top-up web page in a WebView and connects it to native payment plugins through a
 * JavaScript object named pay. Page scripts pass an encrypted order to ObjectForJS, which decrypts
 * it, checks its trailing LH_UID parameter against the logged-in user and strips that parameter
 * before starting the Alipay or WeChat plugin. Results come back as handler message 1000 or as a
 * broadcast. The WebView client sets payState from the /m/charge/ret return URL and from the
 * page's section class, and paying blocks a second plugin launch until a result arrives.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.UserInfo;
import com.evdavan.pay.alipayplugin.MobileSecurePayer;
import com.evdavan.pay.bean.AlipayPluginResult;
import com.evdavan.pay.core.WeChatPayManager;
import com.evdavan.pay.network.ResponseParser;
import com.evdavan.pay.util.CryptoUtil;
import com.evdavan.pay.util.PayLogger;
import com.evdavan.pay.util.StringUtil;
import com.evdavan.pay.util.ToastUtil;

import java.net.URLDecoder;

public class PaymentFragment extends BasePayFragment {
    
    private final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXTAkqUPzu0iaMsL24ILRw3D" +
    		"MAPTT7sE68SVxRPcnpR4evM362BQU2oVUrSosME+rjNM0FGoM8Kcd5yOYPiWKp4qgkc5peE3kHLD/fC6GmvQTYp" +
    		"/6ALdUzplbtMn2xxndBWAOfV0w9CvBFaNtYUUTE66A630FEEnvTSw19Qw8VywIDAQAB";
    
    private WebView webView;
    private ProgressDialog progressDialog;
    /* 支付类型：1 支付，2 充值 */
    private int payType = 1;
    /**
     * Rewritten by urlIntercept for every URL that is not the return URL, so it reflects the last
     * intercepted page; on an Alipay success in pay mode it makes the WebView step back instead of
     * finishing.
     */
    private boolean fromDutCharge = false;
    /**
     * Set just before a plugin launch is posted and cleared by the result message, the broadcast
     * receiver or a failed launch; while it is true both plugin entry points return at once.
     */
    private boolean paying;
    
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only if it exists and is hidden, so repeated page starts don't call show
     * twice; before onCreateContentView the dialog is null and nothing happens.
     */
    private static void showProgress(PaymentFragment paymentFragment) {
        if (paymentFragment.progressDialog != null && !paymentFragment.progressDialog.isShowing()) {
            paymentFragment.progressDialog.show();
        }
    }

    /* 支付状态：0 未知，2 成功，3 失败 */
    private int payState = 0;

    private MobileSecurePayer securePayer = new MobileSecurePayer();

    private String title;
    private String payUrl;
    private BroadcastReceiver payResultReceiver;

    /**
     * Runs on the thread that created the fragment; 1000 is the message code handed to
     * securePayer.pay in callAlipayPlugin, so this case receives the Alipay result string in
     * msg.obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    dismissProgress();
                    paying = false;
                    PayLogger.info("PaymentFragment", msg.obj.toString());
                    // If parsing yields null the page stays open with no toast, but paying is
                    // already cleared, so the user can start another attempt.
                    AlipayPluginResult result = ResponseParser.parsePayResult(msg.obj.toString());
                    if (result != null) {
                        if (result.isSuccess()) {
                            ToastUtil.show(activity, "付款成功");
                            // Charge mode finishes without touching payState; pay mode on the dut
                            // page goes back one step, and otherwise records success as 2 before
                            // finishing.
                            if (payType == 2) {
                                finishPayment();
                            } else if (webView.canGoBack() && fromDutCharge) {
                                webView.clearCache(true);
                                webView.goBack();
                            } else {
                                payState = 2;
                                finishPayment();
                            }
                        } else if (!android.text.TextUtils.isEmpty(result.getMsg())) {
                            ToastUtil.show(activity, "" + result.getMsg());
                        }
                    }
                    break;
                }
            }
        }

    };

    /**
     * Anything but a recorded success asks for confirmation; title is null if the arguments held
     * neither pay type 1 nor 2.
     */
    private void confirmExit() {
        if (payState != 2) {
            showMessage(title + "还未完成，确定要返回游戏？");
        } else {
            finishPayment();
        }
    }

    private final class PayWebViewClient extends BaseWebViewClient {

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Injected script reads the class of the first section element and hands it to
            // readEvdavanPayState; if the page has no section, the script fails inside the page
            // and nothing is reported.
            view.loadUrl("javascript:window.pay.readEvdavanPayState(document.getElementsByTagName('section')[0].getAttribute('class'));");
            dismissProgress();
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PayLogger.info("PaymentFragment", url);
            showProgress(PaymentFragment.this);
        }

        @Override
        public final boolean urlIntercept(final WebView view, final String url) {
            boolean handled = false;
            // Example: ".../m/charge/ret?code=0&x=1" is decoded, cut after the '?' and split into
            // "code=0" and "x=1", giving errCode 0 and payState 2 in pay mode. A missing or
            // non-numeric code leaves errCode at -1, which gives 3.
            if (url.contains("/m/charge/ret")) {
                int errCode = -1;
                try {
                    String decodeUrl = URLDecoder.decode(url);
                    // With no '?' in the URL, indexOf returns -1, so the substring starts at 0 and
                    // the whole URL is scanned.
                    final String requestParamStr = decodeUrl.substring(decodeUrl.indexOf("?") + 1);
                    final String[] requestParamArr = requestParamStr.split("\\&");
                    if (requestParamArr != null && requestParamArr.length > 0) {
                        for (final String param : requestParamArr) {
                            // contains matches any parameter holding "code=", and only the first
                            // such parameter is used.
                            if (param.contains("code=")) {
                                final String errCodeStr = param.substring(param.indexOf("=") + 1);
                                errCode = Integer.parseInt(errCodeStr);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In charge mode payState is left as it was, because onDestroy saves it only for
                // pay mode.
                if (payType == 1) {
                    if (errCode == 0) {
                        payState = 2;
                    } else {
                        payState = 3;
                    }
                }
                view.stopLoading();
                // RESULT_OK is set for every return URL, whatever the code was.
                PaymentFragment.this.getActivity().setResult(Activity.RESULT_OK);
                finishPayment();
                handled = true;
            } else {
                // 记录当前是否为dut充值页面
                fromDutCharge = url.contains("/m/newCharge/dut/evdavan");
            }
            return handled;
        }

    }

    private final class JsDialogChromeClient extends WebChromeClient {

        /**
         * The result is confirmed at once, so the page script continues without waiting for the
         * user to close the dialog.
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public final boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).create();
            dialog.show();
            return true;
        }

    }


    private class ObjectForJS {

        @JavascriptInterface
        public void callbackOnTokenInvalid() {
            PayLogger.debug("PaymentFragment", "callbackOnTokenInvalid");
            // 在主线程处理token失效
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PayManager.getInstance(activity).onTokenInvalid();
                }
            });
        }

        @JavascriptInterface
        public void callWeiXinPayPlugin(final String orderStr) {
            if (paying) {
                return;
            }

            // 解密
            final String orderJson = decryptData(orderStr);
            // 去除参数节点
            int lastSplit = orderJson.lastIndexOf("&");
            // Example: a decrypted "a=1&b=2&LH_UID=42" has its last '&' before LH_UID, so order
            // becomes "a=1&b=2". With no '&', or one at index 0, order is empty and the call is
            // rejected below.
            String order = orderJson;
            if (lastSplit > 0 && lastSplit < order.length()) {
                order = order.substring(0, lastSplit);
            } else {
                order = "";
            }
            // The user check runs on the full string that still holds LH_UID, while the plugin
            // receives only the stripped order.
            if (!isCurrentUserOrder(PaymentFragment.this, orderJson) || StringUtil.isEmpty(order)) {
                ToastUtil.show(getActivity(), "支付遇到问题，请联系客服。");
                Log.e("PaymentFragment", "It is not current user's order!");
                return;
            }
            paying = true;
            final String orderInfo = order;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        showProgress(PaymentFragment.this);
                        // 动态注册支付结果广播接收器
                        payResultReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Both modes unregister the receiver and clear paying; a missing
                                // result extra reads as -1 and leaves the page open, and only pay
                                // mode records success in payState.
                                if (payType == 1) {
                                    int resultCode = intent.getIntExtra("pay_result_param", -1);
                                    //注销监听广播
                                    activity.unregisterReceiver(this);
                                    paying = false;
                                    dismissProgress();
                                    if (resultCode == 0) {
                                        payState = 2;
                                        finishPayment();
                                    }
                                } else if (payType == 2) {
                                    int resultCode = intent.getIntExtra("pay_result_param", -1);
                                    //注销监听广播
                                    activity.unregisterReceiver(this);
                                    paying = false;
                                    dismissProgress();
                                    if (resultCode == 0) {
                                        finishPayment();
                                    }
                                }
                            }
                        };
                        // 注册监听wxpay的广播
                        IntentFilter payResultFilter = new IntentFilter("com.evdavan.pay.plugin.WeChat" + "action_pay_result_tortatix");
                        // Only senders holding this permission can deliver the result; from API 33
                        // a runtime-registered receiver must declare whether it is exported, hence
                        // the separate call.
                        String payResultPermission = "com.evdavan.pay.permission.PAY_RESULT";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(payResultReceiver, payResultFilter, payResultPermission, null, Context.RECEIVER_EXPORTED);
                        } else {
                            activity.registerReceiver(payResultReceiver, payResultFilter, payResultPermission, null);
                        }
                        // 调起插件
                        Intent intent = new Intent();
                        // Explicit component in the plugin's package; if that activity cannot be
                        // started, startActivity throws and the catch below resets paying, the
                        // dialog and the receiver.
                        intent.setComponent(new ComponentName("com.evdavan.pay.plugin.WeChat", "com.evdavan.pay.plugin.WeChat.PwrdEvdavanStartWXPayActivity"));
                        intent.putExtra("start_wx_pay_string_param_key", orderInfo);
                        activity.startActivity(intent);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        paying = false;
                        dismissProgress();
                        unregisterPayResultReceiver();
                    }

                }

            });
        }


        @JavascriptInterface
        public void callAlipayPlugin(final String orderStr) {
            if (paying) {
                return;
            }

            // 解密
            final String orderJson = decryptData(orderStr);
            // 去除参数节点
            int lastSplit = orderJson.lastIndexOf("&");
            String order = orderJson;
            if (lastSplit > 0 && lastSplit < order.length()) {
                order = order.substring(0, lastSplit);
            } else {
                order = "";
            }
            if (!isCurrentUserOrder(PaymentFragment.this, orderJson) || StringUtil.isEmpty(order)) {
                ToastUtil.show(getActivity(), "支付遇到问题，请联系客服。");
                Log.e("PaymentFragment", "It is not current user's order!");
                return;
            }
            paying = true;
            final String orderInfo = order;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showProgress(PaymentFragment.this);
                    // The result is delivered to handler under code 1000, where the progress
                    // dialog is hidden and paying is cleared.
                    securePayer.pay(orderInfo, handler, 1000, getActivity());
                }
            });
        }

        @JavascriptInterface
        public void callFastPaySettings(final String url) {
            PayLogger.debug("PaymentFragment", "callFastPaySettings");
            // Opens the URL supplied by the page in whichever app handles it as a browsable view.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void checkWXPayPluginStatus() {
            // The plugin check is handed to WeChatPayManager together with the WebView; onResume
            // hands the same WebView to resumePay.
            WeChatPayManager.getInstance().startPay(context, webView);
        }

        @JavascriptInterface
        public void callGoBack() {
            PayLogger.debug("PaymentFragment", "callGoBack");
            finishPayment();
        }

        /**
         * Only "notice success" changes the state, to 2; no other class resets it.
         */
        @JavascriptInterface
        public void readEvdavanPayState(String className) {
            PayLogger.debug("PaymentFragment", "readEvdavanPayState : " + className);
            if ("notice success".equals(className)) {
                payState = 2;
            }
        }

    }

    public PaymentFragment() {

    }

    @Override
    protected final void setupToolbar(final boolean onlyReturn) {
        // onlyReturn is ignored and true is always passed to the superclass.
        super.setupToolbar(true);
        titleBar.setTitle(title);
        titleBar.setReturnTextViewText("返回游戏");
        titleBar.setReturnTextViewDrawable(0);
        titleBar.setReturnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    protected final void readArguments() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so title stays null and neither mode flag
            // is set; setPaymentStarted still runs for any non-null arguments.
            payType = getArguments().getInt("payType");
            // 标记支付流程已开始
            PayManager.getInstance(activity).setPaymentStarted(true);
            // payUrl参数
            payUrl = getArguments().getString("url");

            if (payType == 1) {
                title = "支付";
            } else if (payType == 2) {
                PayManager.getInstance(activity).setChargeMode(true);
                title = "充值";
            }
        }
    }

    @Override
    protected final View onCreateContentView() {

        // Layout and view ids are looked up by name at runtime rather than through generated R
        // constants.
        final int layoutId = getResourceId("pay_webview", "layout");
        View contentView = getActivity().getLayoutInflater().inflate(layoutId, null);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在加载，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);

        webView = (WebView) contentView.findViewById(getResourceId("lib_pay_webview", "id"));
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new JsDialogChromeClient());
        // 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The name pay matches window.pay in the script injected by onPageFinished.
        webView.addJavascriptInterface(new ObjectForJS(), "pay");

        webView.loadUrl(payUrl);

        return contentView;
    }

    @Override
    public final void handleBack() {
        // webview可后退时先后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // 其他返回，会提示用户
            confirmExit();
        }
    }

    @Override
    protected final void finishPayment() {
        // Both dialog buttons end the payment through the superclass; the first also opens account
        // settings after doing so.
        if (PayManager.getInstance(activity).needsAccountSecurity()) {
            showConfirmDialog("为了保证你的财产安全，建议完善此账号的密码、手机号或邮箱，或是绑定新浪微博、QQ、星海互娱等平台账号。",
                    "完善账号", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PaymentFragment.super.finishPayment();
                            PayManager.getInstance(activity).openAccountSettings();
                        }
                    }, "以后再说", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PaymentFragment.super.finishPayment();
                        }
                    });
        } else {
            super.finishPayment();
        }
    }

    /** The receiver may be unregistered already, by its own result or by an earlier call. */
    private void unregisterPayResultReceiver() {
        // payResultReceiver is never set back to null, so the catch is what lets a second call
        // pass without an exception.
        if (payResultReceiver != null) {
            try {
                activity.unregisterReceiver(payResultReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayLogger.info("PaymentFragment", "onDestroy");
        // The receiver is unregistered before the WebView is destroyed; payState is saved with its
        // final value, 0 unknown, 2 success or 3 failure, and only in pay mode.
        unregisterPayResultReceiver();
        webView.destroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (payType == 1) {
            PayManager.getInstance(activity).savePayState(payState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the dialog on pause keeps it from showing over other screens; the next page start
        // shows it again.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        WeChatPayManager.getInstance().resumePay(context, webView);
    }

    /**
     * Example: "a=1&LH_UID=42" with user id 42 gives true. The id after '=' is compared as text,
     * ignoring case. A string ending in '&' fails the length check, and with no '&' the whole
     * string must start with LH_UID.
     */
    private static boolean isCurrentUserOrder(PaymentFragment paymentFragment, String orderJson) {
        boolean isRight = false;
        if (orderJson.contains("LH_UID")) {
            UserInfo userInfo = PayManager.getInstance(paymentFragment.getActivity().getApplicationContext()).getUserInfo();
            if (userInfo != null) {
                final int lastSplit = orderJson.lastIndexOf("&");
                if (lastSplit < orderJson.length() - 1) {
                    final String lh_uid = orderJson.substring(lastSplit + 1);
                    if (lh_uid.startsWith("LH_UID")) {
                        final String currentUid = lh_uid.substring(lh_uid.indexOf("=") + 1);
                        if (currentUid.equalsIgnoreCase("" + userInfo.getUserId())) {
                            isRight = true;
                        }
                    }
                }
            }
        }

        return isRight;
    }
    
    /**
     * Returns an empty string when decryption throws; empty input lacks LH_UID, so both plugin
     * entry points reject it.
     */
    private static String decryptData(String orderStr) {
        String decrypteDdata = "";
        try {
            decrypteDdata = CryptoUtil.decrypt(orderStr, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXTAkqUPzu0iaMsL24ILRw3D" +
                    "MAPTT7sE68SVxRPcnpR4evM362BQU2oVUrSosME+rjNM0FGoM8Kcd5yOYPiWKp4qgkc5peE3kHLD/fC6GmvQTYp" +
                    "/6ALdUzplbtMn2xxndBWAOfV0w9CvBFaNtYUUTE66A630FEEnvTSw19Qw8VywIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypteDdata;
    }

}

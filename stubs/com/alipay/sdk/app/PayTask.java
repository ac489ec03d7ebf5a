// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Alipay is not reachable here, so every
// payment answers unpaid: resultStatus 4000 (order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={支付宝支付不可用};result={}";
    }
}

/*
 * Confirms an order using only the shared request parameters, and skips any field validation.
 */
package com.tortatix.tiger.module.shop.order.confirm;

import java.util.HashMap;

public class OrderNoInfoConfirmFragment extends OrderOtherInfoConfirmFragment {
    public static final String TAG = OrderNoInfoConfirmFragment.class.getCanonicalName();

    @Override
    public HashMap<String, String> getConfirmRequestParam() {
        return getCommonParams();
    }

    @Override
    protected String check() {
        // Returns an empty message because this variant declares no inputs of its own to check.
        return "";
    }
}

/*
 * Captures Result<PayOrderWrapper> as a full runtime Type so Gson can deserialize a payment-order
 * reply into it.
 */
package com.tortatix.tiger.module.shop.order.typetoken;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.shop.order.bean.PayOrderWrapper;
import com.tortatix.tiger.module.shop.util.Result;

public class PayOrderWrapperTypeToken extends TypeToken<Result<PayOrderWrapper>> {
}

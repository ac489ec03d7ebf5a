/*
 * Captures the generic type Result<Order> so Gson can deserialize an order reply at runtime.
 */
package com.tortatix.tiger.module.shop.order.typetoken;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.util.Result;

public class OrderTypeToken extends TypeToken<Result<Order>> {
}

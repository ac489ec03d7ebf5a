/*
 * Captures Result<Order> as a full runtime Type, which Gson needs to fill the generic payload
 * field.
 */
package com.tortatix.tiger.module.shop.order.typetoken;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.util.Result;

public class OrderWrapperTypeToken extends TypeToken<Result<Order>> {
}

/*
 * Captures the generic type Result<ShopDetailBean> so Gson can deserialize a reply into it despite
 * type erasure.
 */
package com.tortatix.tiger.module.shop.order.typetoken;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.util.Result;

public class GoodsTypeToken extends TypeToken<Result<ShopDetailBean>> {
}

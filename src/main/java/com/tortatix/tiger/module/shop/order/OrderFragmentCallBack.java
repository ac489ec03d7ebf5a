/*
 * Defines what a host must provide so order fragments can open the next fragment by name with a
 * Bundle, read product, quantity, price, address and order values, and hand an Order back through
 * setOrder.
 */
package com.tortatix.tiger.module.shop.order;

import android.os.Bundle;

import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.KeyWrapper;
import com.tortatix.tiger.module.shop.order.bean.Order;

import java.util.ArrayList;

public interface OrderFragmentCallBack {
	/**打开fragment*/
	public void gotoNextFragment(String fragmentName, Bundle bundle);
	/**获取商品类型*/
	public int getGoodsType();
	/**添加订单*/
	public void setOrder(Order order);
	/**获取收货地址*/
	public AddressDetailInfo getAddress();
	/**获取商品Id*/
	public long getProductId();
	/**获取商品名称*/
	public String getProductName();
	public int getGoodsNum();
	/**获取商品价格*/
	public int getPayAmount();
	/**获取选中的商品数量*/
	public int getOrderNum();
	/**获取订单状态*/
	public int getOrderStatus();
	/**获取商品所在分区*/
	public String getCategoryName();
	/**获取图片Url*/
	public String getCoverUrl();
	public String getOrderNo();
    /**
     * Declared as a concrete ArrayList rather than List, so every implementation must return that
     * type.
     */
    public ArrayList<KeyWrapper> getKeyCodeList();
    public int getGameId();

    int getCaptchaDisplay();
}

package com.evdavan.pay.network;

/**
 * The payment server's addresses.
 */
public final class ApiUrls {
    public static final String PAY_HOST = "https://pay.gamesdk.example";
    /** 创建订单 */
    public static final String CREATE_ORDER_URL = PAY_HOST + "/m/newApi/createOrder";
    /** 支付页面 */
    public static final String ORDER_URL = PAY_HOST + "/m/charge/order";
    /** 充值页面 */
    public static final String PAY_CONFIG_URL = PAY_HOST + "/m/charge/index";
    /** 充值记录 */
    public static final String QUERY_ORDERS_URL = PAY_HOST + "/m/newApi/queryOrders";
    /** 版本查询 */
    public static final String QUERY_VERSION_URL = PAY_HOST + "/m/newApi/queryVersion";
}

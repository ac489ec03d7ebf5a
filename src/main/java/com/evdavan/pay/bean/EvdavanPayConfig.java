package com.evdavan.pay.bean;

import com.evdavan.pay.BasePayConfig;

/**
 * 支付配置
 */
public class EvdavanPayConfig extends BasePayConfig {
}

package com.evdavan.pay;

/**
 * The payment config of this SDK.
 */
public class PayConfig extends BasePayConfig {
}

package com.evdavan.pay;

/**
 * The payment SDK's stored config (app id, key, channel, screen).
 */
public class BasePayConfig extends SdkConfig {
}

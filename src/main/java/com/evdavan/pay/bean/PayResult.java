/*
 * Adds nothing to SdkConfig and only gives that type a separate name in this package.
 */
package com.evdavan.pay.bean;

import com.evdavan.pay.SdkConfig;

public final class PayResult extends SdkConfig {

}

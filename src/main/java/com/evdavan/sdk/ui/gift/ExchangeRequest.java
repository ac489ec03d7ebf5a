/*
 * Network step of a gift exchange: asks ApiClient for a gift code using the current account and
 * the id of the fragment's gift, and returns the raw result to RequestExecutor.
 */
package com.evdavan.sdk.ui.gift;

import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.StandardBaseResult;

final class ExchangeRequest implements RequestExecutor.NetworkRequest {
	final GiftInfoFragment fragment;

	ExchangeRequest(GiftInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
		ApiClient api = new ApiClient(fragment.mContext);
		return api.getGiftCode(fragment.mCorePlatform.getAccount(fragment.mContext), fragment.gift.getId());
	}
}

/*
 * Handles the result of a gift exchange request. On success it stores the returned code on the
 * fragment's gift, marks the gift exchanged, deducts its cost from the platform balance, and
 * redraws the content and title before showing the code in a dialog. On failure it shows the
 * server message in an alert dialog.
 */
package com.evdavan.sdk.ui.gift;

import android.text.TextUtils;
import android.view.View;

import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.StandardBaseResult;

final class ExchangeResultCallback extends RequestExecutor.DefaultCallback {
	final GiftInfoFragment fragment;

	ExchangeResultCallback(GiftInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(StandardBaseResult checkResult) {
		super.onSuccess(checkResult);
		final String code = (String) checkResult.getResult();
		fragment.gift.markExchanged();
		fragment.gift.setExchangeCode(code);
		
		// The cost is taken from the gift's own price, so the local balance changes without a new
		// balance fetch.
		fragment.mCorePlatform.deductBalance(fragment.gift.getNeedRedEnvelope());
		
		fragment.refreshContent();
		fragment.updateTitle();
		
		fragment.showAlertDialog("兑换成功！您的兑换码为：" + code, new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Passing true forces loadGift to fetch again even though gift is already set,
				// which refreshes the exchange time.
				fragment.loadGift(true);
			}
		});
	}

	@Override
	public boolean isShowError(StandardBaseResult errorResult) {
		if (!TextUtils.isEmpty(errorResult.getMessage())) {
			fragment.showAlertDialog(errorResult.getMessage(), null);
		}
		return false;
	}
}

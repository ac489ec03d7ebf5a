/*
 * Opens the gift detail screen when a record of type 0 and subtype 1 is tapped, passing only the
 * gift id so GiftInfoFragment fetches the gift itself; other records do nothing.
 */
package com.evdavan.sdk.ui.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdavan.sdk.bean.RedEnvelope;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {
	final GiftRecordFragment fragment;

	RecordItemClickListener(GiftRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RedEnvelope env = (RedEnvelope) parent.getItemAtPosition(position);
		if (env.getType() == 0) {
			// 礼包
			switch (env.getSubType()) {
			case 1:
				Bundle b = new Bundle();
				b.putLong("giftId", env.getGiftId());
				fragment.switchFragment(GiftInfoFragment.class, b);
				break;
			default:
				break;
			}
		}
	}
}

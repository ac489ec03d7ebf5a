/*
 * Shows the failed-order result: an optional error message from the arguments, a tip that opens
 * customer service when tapped, and a button that goes back through the hosting activity. The
 * message view is hidden when no message was passed.
 */
package com.tortatix.tiger.module.shop.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.util.Utils;

public class OrderResultFailFragment extends OrderBaseFragment {

	@Override
	public String getTitle() {
		return getString(R.string.order_result);
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Stays null when there are no arguments, which hides the message view.
		String errorMsg = null;
		if (getArguments() != null) {
            errorMsg = getArguments().getString(ERROR_MSG);
        }
		View view = inflater.inflate(R.layout.fragment_order_result_fail, container, false);
		setFailMsg(view, errorMsg);
		TextView textView = (TextView) view.findViewById(R.id.text_fail_tip);
		textView.setOnClickListener(new Utils.ContactServiceClickListener(mActivity));
		textView.setText(Html.fromHtml(getString(R.string.order_result_fail_tip)));

		view.findViewById(R.id.btn_re_order).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Goes back through the activity, so its back-press handling, including any result
				// code it sets, still applies.
				mActivity.onBackPressed();
			}
		});
		return view;
	}

	private void setFailMsg(View view, String msg) {
		TextView textView = (TextView) view.findViewById(R.id.text_fail_msg);
		if (!TextUtils.isEmpty(msg)) {
			textView.setVisibility(View.VISIBLE);
			// The message is formatted into the resource string and then parsed as HTML.
			textView.setText(Html.fromHtml(String.format(
					getString(R.string.order_result_fail_msg), msg)));
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}

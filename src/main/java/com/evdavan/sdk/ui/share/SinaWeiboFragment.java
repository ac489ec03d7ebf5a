/*
 * A compose screen for posting text, with an optional picture, to the Sina weibo account. It
 * mirrors the QQ screen: prefilled content, a 140-character counter and check, and a background
 * send whose result goes to the core platform. It also keeps the edited text and focus across a
 * configuration change through the save and restore hooks.
 */
package com.evdavan.sdk.ui.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class SinaWeiboFragment extends BaseFragment2 {

	@ViewId(name = "lib_content", type = "id")
	EditText contentEdit;

	@ViewId(name = "lib_remind", type = "id")
	TextView remindText;

	@ViewId(name = "lib_publish", type = "id")
	private Button publishButton;

	private String shareContent;
	private String sharePicPath;

	private boolean wasFocused;

	@Override
	public void onBackPressed() {
		finishSelf();
	}

	@Override
	protected void onInitData() {
		if (getArguments() != null) {
			shareContent = getArguments().getString("share_content");
			sharePicPath = getArguments().getString("share_pic_path");
		}
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("ShareToWeiboFragment_sina_weibo"));
	}

	@Override
	protected View onInitView(View contentView) {
		// The view is inflated without a parent and returned, unlike the QQ screen, which inflates
		// straight into its content view.
		View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_share_to_weibo"), null);
		ViewInjector.inject(this, view);
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(contentEdit.getText())) {
					ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_2"));
				} else {
					if (contentEdit.getText().length() > 140) {
						ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_5"));
					} else {
						new SendWeiboTask().execute();
					}
				}
			}
		});
		// The text is set before the watcher is attached, so prefilled text alone never triggers
		// the counter; it first appears on an edit.
		if (!TextUtils.isEmpty(shareContent)) {
			contentEdit.setText(shareContent);
		}
		remindText.setVisibility(View.INVISIBLE);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 140) {
					remindText.setVisibility(View.VISIBLE);
					// At 150 characters this reads "-10"; at 140 or fewer, the reminder is hidden
					// and cleared.
					remindText.setText("-" + (s.length() - 140));
				} else {
					remindText.setVisibility(View.INVISIBLE);
					remindText.setText("");
				}
			}
		});
		return view;
	}

	final class SendWeiboTask extends HttpTask {

		public SendWeiboTask() {
			super(mContext, getResString("ShareToWeiboFragment_3"));
		}

		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			ToastUtil.showToast(mContext, getResString("ShareToWeiboFragment_4"));
			// The platform is told 0 on success and 1 on error. Only success closes the screen.
			mCorePlatform.onShareResult(0);
			finishSelf();
		}

		@Override
		protected void onError(StandardBaseResult<?> errorResult) {
			mCorePlatform.onShareResult(1);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Posts the current editor text with the picture path from the arguments, using the
			// account read at send time.
			return new ApiClient(mContext).sendMessageWithPic(mCorePlatform.getAccount(mContext), contentEdit.getText().toString(), sharePicPath);
		}

	}

	@Override
	protected void restoreDataFromLastConfiguration() {
		// Restores the text kept by saveDataBeforeConfigurationChanged, then focus if the editor
		// had it.
		if (!TextUtils.isEmpty(shareContent)) {
			contentEdit.setText(shareContent);
		}
		if (wasFocused) {
			contentEdit.requestFocus();
		}
	}

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		// Only non-empty text replaces shareContent. If the field was cleared, the restore brings
		// back the earlier shareContent.
		if (!TextUtils.isEmpty(contentEdit.getText())) {
			shareContent = contentEdit.getText().toString();
		}
		wasFocused = contentEdit.isFocused();
	}
}

/*
 * Asks the user to pick male or female before using the nearby list. Each choice sends the value
 * to the server through SetSexTask. On success the account's sex becomes "true" or "false", is
 * pushed to the core platform and saved locally, and then the screen switches to
 * NearbyUserFragment.
 */
package com.evdavan.sdk.ui.nearby;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 选择性别类
 */
public class SexChooseFragment extends BaseFragment2 {

	@ViewId(name = "choose_boy", type = "id")
	private LinearLayout boyLayout;

	@ViewId(name = "choose_girl", type = "id")
	private LinearLayout girlLayout;

	@Override
	protected void onInitTitle(boolean showLogo) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("lib_nearby_user"));
	}
	
	/**
	 * Runs one setSex call for the given account; the account object is changed only after the
	 * server call succeeds.
	 */
	final class SetSexTask extends HttpTask {
		private boolean male;
		private Account account;

		public SetSexTask(Context context, Account account, boolean male) {
			super(context, "正在设置性别，请稍候...");
			this.male = male;
			this.account = account;
		}

		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			super.onSuccess2(result);
			ToastUtil.showToast(mContext, "设置成功！");
			account.setSex(Boolean.toString(male));
			mCorePlatform.updateCurrentAccount(account);
			// The switch to the nearby list happens only if the local save reports success;
			// otherwise the screen stays on the chooser, although the in-memory account already
			// holds the new value.
			if (AccountDao.getInstance(mContext).saveAccount(account)) {
				switchFragment(NearbyUserFragment.class, null);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			ApiClient apiClient = new ApiClient(mContext);
			return apiClient.setSex(account, male);
		}
	}

	@Override
	protected View onInitView(View view) {

		Activity activity = this.mActivity;
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(getResLayoutId("lib_fragment_choose_sex"), null);
		ViewInjector.inject(this, view);

		// The boy option sends true and the girl option sends false, each with the account current
		// at tap time.
		boyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new SetSexTask(getActivity(), mCorePlatform.getCurrentAccount(getActivity()), true).execute();
			}
		});

		girlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new SetSexTask(getActivity(), mCorePlatform.getCurrentAccount(getActivity()), false).execute();
			}

		});

		return view;
	}

}

/*
 * Shows the pay screen with the user's remaining ticket balance and a link to the ticket screen.
 * The balance comes first from the wrapper passed in arguments, else from the global user data in
 * MyApplication. A background GetUserTicketsTask, started on every resume, then refreshes it. The
 * link either opens the ticket screen at once or fetches that data first. Only one task is kept in
 * mGetTicketsTask: each new one cancels the previous, and onDestroy cancels the last.
 */
package com.tortatix.tiger.module.shop.order;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.order.bean.PayOrderWrapper;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.UserUtils;

public class OrderPayFragment extends OrderBaseFragment {

	private FragmentManager mFragmentManager;

	private TextView mRemainTicketsText;

	private LoadingDialogFragment mLoadingDialogFragment;

	private PayOrderWrapper mPayOrderWrapper;

	private AsyncTask<Void, Void, Result<Order>> mPayAsyncTask;

	private GetUserTicketsTask mGetTicketsTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) {
			// When present, the wrapper's ticket count takes precedence over the global data in
			// onResume.
			mPayOrderWrapper = getArguments().getParcelable("payOrder");
		}
		View view = inflater.inflate(R.layout.fragment_order_pay, container, false);
		init(view);
		return view;
	}

	private void init(View view) {
		mFragmentManager = getChildFragmentManager();
		mLoadingDialogFragment = new LoadingDialogFragment();
		mLoadingDialogFragment.setCancelable(true);
		mRemainTicketsText = (TextView) view.findViewById(R.id.txt_remain_tiger_tickets);
		setLink((TextView) view.findViewById(R.id.text_link));

		view.findViewById(R.id.btn_pay).setOnClickListener(new NoDoubleClickListener() {
			@Override public void onNoDoubleClick(View v) {
				pay();
			}
		});
	}

	private void setLink(TextView textView) {
		SpannableString link = new SpannableString(textView.getText().toString());
		// The span runs from 0 to the text length, so the whole link text is underlined.
		link.setSpan(new UnderlineSpan(), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(link);

		textView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Users who are not logged in get the login flow instead, and logged-in users skip
				// the fetch when user data is already cached.
				if (UserUtils.checkLogin(mActivity)) {
					// 如果已经有数据，则直接跳转，否则需要先获取一次数据
					if (MyApplication.mGlobalUserPostFriends != null) {
						gotoGetTickets();
					} else {
						if (mGetTicketsTask != null) {
							mGetTicketsTask.cancel(true);
						}
						// true makes the task open the ticket screen once it finishes, even if the
						// fetch fails.
						mGetTicketsTask = new GetUserTicketsTask(mActivity, true);
						AsyncTaskUtils.executeTask(mGetTicketsTask);
					}
				} else {
					UserUtils.showLoginSDK(mActivity);
				}
			}
		});
	}

	private void gotoGetTickets() {
		Intent intent = new Intent(mActivity, MySignInfoListActivity.class);
		// Passes the ticket count and sign-in flag only when global data exists; otherwise the
		// screen opens without them.
		if (MyApplication.mGlobalUserPostFriends != null) {
			intent.putExtra("ticket", MyApplication.mGlobalUserPostFriends.tigerTicketCount);
			intent.putExtra("signEnable", MyApplication.mGlobalUserPostFriends.canSignIn);
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPayOrderWrapper != null) {
			setTickets(mPayOrderWrapper.userTicketNum);
			if (MyApplication.mGlobalUserPostFriends != null) {
				// Writes the wrapper's count back into the global data, so other readers of it see
				// the same balance.
				MyApplication.mGlobalUserPostFriends.tigerTicketCount = mPayOrderWrapper.userTicketNum;
			}
		} else if (MyApplication.mGlobalUserPostFriends != null) {
			setTickets(MyApplication.mGlobalUserPostFriends.tigerTicketCount);
		} else {
			// With neither source the balance shows 0 until the task below returns.
			setTickets(0);
		}

		// 获取最新虎币
		if (mGetTicketsTask != null) {
			mGetTicketsTask.cancel(true);
		}
		// false refreshes the balance without navigating.
		mGetTicketsTask = new GetUserTicketsTask(mActivity, false);
		AsyncTaskUtils.executeTask(mGetTicketsTask);
	}

	private void setTickets(int ticketNum) {
		// The formatted string is parsed as HTML, so the resource may carry markup around the
		// count.
		mRemainTicketsText.setText(Html.fromHtml(String.format(
				getString(R.string.remain_tiger_tickets), ticketNum)));
	}

	@Override
	public String getTitle() {
		return getString(R.string.order_pay);
	}

	@Override
	public void onDestroy() {
		// Cancels any pending fetch before the fragment goes away.
		if (mGetTicketsTask != null) {
			mGetTicketsTask.cancel(true);
			mGetTicketsTask = null;
		}
		mLoadingDialogFragment = null;
		mFragmentManager = null;
		super.onDestroy();
	}

	private void pay() {
        // TODO 支付
	}

	/**
	 * Fetches the personal center data off the main thread, stores it globally on success and
	 * updates the shown balance. It holds the application context and drops it after use.
	 */
	private class GetUserTicketsTask extends
			PriorityAsyncTask<Void, Void, Result<PersonalCenterBean>> {
		private Context context;
		private boolean isGotoGetTicket;

		public GetUserTicketsTask(Context context, boolean isGotoGetTicket) {
			this.context = context.getApplicationContext();
			this.isGotoGetTicket = isGotoGetTicket;
		}

		@Override
		protected Result<PersonalCenterBean> doInBackground(Void... params) {
			return new PersonOwersDownloader(context).getUserPersonalCenter();
		}

		@Override
		protected void onPostExecute(Result<PersonalCenterBean> personalCenterResult) {
			// Only an OK result replaces the global data. A failed fetch leaves the balance
			// unchanged but still navigates when asked to.
			if (personalCenterResult.getCode() == Result.OK) {
				MyApplication.mGlobalUserPostFriends = personalCenterResult.getResult();
				setTickets(MyApplication.mGlobalUserPostFriends.tigerTicketCount);
			}

			if (isGotoGetTicket) {
				gotoGetTickets();
			}
			context = null;
		}
	}
}

/*
 * Shows the locally saved accounts, lets the user pick one from a popup list and log in again with
 * it, delete saved entries, or switch to another login method. onInitData reads the current
 * account before onInitView builds the layout and wires the click handlers. onResume then reloads
 * the account list from the database and creates the list adapter only once, refilling the same
 * list on later resumes. Picking an entry sets currentAccount, and refreshCurrentAccount updates
 * the name and platform icon. The login row runs LoginTask, which refreshes the login in the
 * background and routes on the short code it returns.
 */
package com.evdavan.sdk.ui.login;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.List;

public class AccountSelectFragment extends BaseLoginFragment {
	/*
	 * 账号列表
	 */
	List<Account> accounts;
	/*
	 * 当前账号
	 */
	Account currentAccount;
	/**
	 * Created once in onResume and attached to the popup; later resumes only hand it the refreshed
	 * list.
	 */
	AccountListAdapter accountAdapter;

	//local login
	@ViewId(name = "lib_local_login", type = "id")
	protected TextView localLoginButton;
	/**
	 * Built in onInitData so it exists before onInitView configures it; its height is reset on
	 * every dismiss and capped by showAccountPopUp.
	 */
	protected HiddenPopUp popUp;

	@ViewId(name = "lib_selected_account_layout", type = "id")
	private View selectedAccountLayout;
	@ViewId(name = "lib_name", type = "id")
	TextView nameText;
	@ViewId(name = "lib_platform_tip", type = "id")
	private ImageView platformTipIcon;
	@ViewId(name = "lib_popup_window_anchor", type = "id")
	private View popUpAnchor;
	@ViewId(name = "lib_select_account_layout", type = "id")
	private View selectAccountLayout;
	@ViewId(name = "lib_login_layout", type = "id")
	private View loginLayout;
	@ViewId(name = "show_sdk_version_area", type = "id")
	private View versionArea;


	@Override
	protected void onInitData() {
		setIsSameLayoutBetweenLandAndPort(false);
		popUp = new HiddenPopUp(mContext);
		// Read here, before onInitView calls refreshCurrentAccount, so the previously used account
		// is shown on the first display.
		currentAccount = AccountManager2.getInstance().getCurrentAccount(mContext);
	}

	@Override
	protected View onInitView(View rootView) {
		setBackgroundTransparent();
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View contentView = null;
		View view = inflater.inflate(getResId("lib_fragment_select_account", "layout"), null);
		LinearLayout container = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(mContext, "inner_layout", "id"));
		// The isPwLoginFirst preference, false by default, chooses which of two alternative-login
		// layouts is inserted into inner_layout.
		if (PreferenceManager.getInstance().readBoolean(mContext, "isPwLoginFirst", false)) {
			contentView = (LinearLayout) inflater.inflate(getResId("lib_other_login_method", "layout"), null);
		} else {
			contentView = (LinearLayout) inflater.inflate(getResId("lib_other_login_method_default", "layout"), null);
		}
		container.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Views must be bound before refreshCurrentAccount and the listeners below touch nameText,
		// platformTipIcon and the layout fields.
		ViewInjector.bindViews(this, view);
		refreshCurrentAccount();
		bindClickListeners();
		popUp.setListView(getResId("lib_listview_select_account", "layout"));
		popUp.setBackground(getResId("lib_select_account_pop_window_background", "drawable"));
		popUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// accounts is filled only in onResume, so taps before it is loaded are ignored;
				// position indexes the same list the adapter shows.
				if (accounts != null) {
					currentAccount = accounts.get(position);
					refreshCurrentAccount();
					popUp.hidePopupWindow();
				}
			}
		});
		popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the height on dismiss keeps a height set for a long list from carrying
				// over to the next showing.
				popUp.setPopupWindowHeight(0);
			}
		});
		setupVersionTap(versionArea);
		selectedAccountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAccountPopUp();
			}
		});

		selectAccountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAccountPopUp();
			}
		});

		loginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no account chosen a toast is shown; without a network the tap does nothing
				// here.
				if (currentAccount == null) {
					ToastUtil.show(mContext,getResString("SelectAccountFragment_1"));
				} else if(NetworkUtil.getInstance(mContext).isNetworkAvailable()){
					new LoginTask().execute();
				}
			}
		});

		localLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Platform 0 is the same value that setPlatformIcon shows with the evdavan icon.
					loginWithPlatform((short) 0);
			}
		});


		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume so accounts added or removed elsewhere appear; a null result
		// leaves the current list and adapter untouched.
		List<Account> list = AccountDao.getInstance(mContext).getAccounts();
		if (null != list) {
			if (null == accounts) {
				accounts = list;
			} else {
				// The existing list is refilled in place rather than replaced, keeping the same
				// object that was handed to the adapter and that the delete callback edits.
				accounts.clear();
				accounts.addAll(list);
			}

			if (null == accountAdapter) {
				accountAdapter = new AccountListAdapter(mContext, accounts);
				accountAdapter.setOnAccountDeleteListener(new AccountListAdapter.AccountDeleteListener() {
					@Override
					public void onAccountDelete(final Account account) {
						String txt1 = getResString("AccountAdapter_dialog_alert1");
						String txt2 = getResString("AccountAdapter_dialog_alert2") ;
						String alertText = txt1 + account.getNick() + txt2;
						showConfirmDialog(alertText, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DfgaPlatform.getInstance().uploadEvent(mContext, 1, "deleteAccount", ResourceUtil.getEventExtra());
								Account acc = mCorePlatform.getLoginAccount(mContext);
								// If the deleted entry is the account currently logged in, it is
								// logged out before being removed.
								if(acc!=null && acc.getUserId()==account.getUserId())
									EvdavanPlatform.getInstance().logoutAccount(mContext);
								// Platform -1 marks the temporary account: it is hidden by
								// clearing the is_temp_account_show preference instead of being
								// deleted from the database.
								if (account.getPlatform() == -1) {
									PreferenceManager.getInstance().saveBoolean(mContext, "is_temp_account_show", false);
								} else {
									AccountDao.getInstance(mContext).deleteAccount(account.getUserId());
								}
								accounts.remove(account);
								accountAdapter.notifyDataSetChanged();
								// When the deleted account is the selected one, the selection and
								// name are cleared and the icon falls back to platform 0.
								if(currentAccount!=null && currentAccount.getUserId()==account.getUserId()){
									setPlatformIcon((short) 0);
									nameText.setText("");
									currentAccount = null;
								}
								// The popup is shown again so the shortened list is displayed,
								// with a second call if the first did not leave it showing; on an
								// empty list showAccountPopUp returns early and the fragment moves
								// to LoginStartFragment.
								showAccountPopUp();
								if(!popUp.isShowing())
									showAccountPopUp();
								if (accounts == null || accounts.size() == 0) {
									popUp.hidePopupWindow();
									switchFragment(LoginStartFragment.class, null);
								}
							}
						});
					}
				});
				popUp.setAdapter(accountAdapter);
			} else {
				accountAdapter.setAccounts(accounts);
			}
		}

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// An open popup is closed on rotation because its width was taken from
		// selectedAccountLayout in the old layout.
		if(popUp!=null && popUp.isShowing())
			popUp.hidePopupWindow();
	}

	final void refreshCurrentAccount() {
		if (currentAccount != null) {
			setPlatformIcon(currentAccount.getPlatform());
			nameText.setText(currentAccount.getNick());
		} else {
			nameText.setText("");
		}
	}

	final void setPlatformIcon(short platform) {
		// Codes 0 to 3 and -1 each map to an icon; any other code leaves the previous icon in
		// place.
		switch (platform) {
		case 0:
			platformTipIcon.setImageResource(getResId("lib_platform_tip_evdavan", "drawable"));
			break;
		case 1:
			platformTipIcon.setImageResource(getResId("lib_platform_tip_qq", "drawable"));
			break;
		case 2:
			platformTipIcon.setImageResource(getResId("lib_platform_tip_sina", "drawable"));
			break;
		case 3:
			platformTipIcon.setImageResource(getResId("lib_platform_tip_pwrd", "drawable"));
			break;
		case -1:
			platformTipIcon.setImageResource(getResId("lib_nick_icon_temp", "drawable"));
			break;
		}
	}

	final void showAccountPopUp(){
		if (accounts == null || accounts.size() <= 0)
			return;
		// The width is the selected-account row plus 4 dp, with dpToPx converting for the screen
		// density.
		popUp.setPopupWindowWidth(selectedAccountLayout.getWidth() + DensityUtil2.dpToPx(mContext, 4));
		//只允许显示4个条目的高度
		if (accounts != null) {
			// Four or more accounts cap the height at 4 × 50 dp, so ten accounts still get a 200
			// dp list; fewer accounts set no height here.
			if (accounts.size() >= 4) {
				popUp.setPopupWindowHeight(DensityUtil2.dpToPx(mContext, 50) * 4);
			}
		}
		popUp.showAndHideInMiddle(popUpAnchor);
	}

	/**
	 * Refreshes the login for currentAccount off the main thread while a cancellable loading
	 * dialog is shown; the result is the short status code from refreshLogin.
	 */
	final class LoginTask extends AsyncTask {
		private Dialog progressDialog;

		@Override
		protected final Object doInBackground(Object[] params) {
			return LoginManager.getInstance().refreshLogin(mContext, currentAccount);
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Code 1 completes the login, 6 opens phone binding, 5 completes the login and then
			// opens real-name auth with false, and 4 opens real-name auth with true. Any other
			// code falls back by platform: 0 reopens account login prefilled with the user name,
			// -1 only shows a toast, and other platforms open third-party login.
			Short loginResult = (Short) result;
			super.onPostExecute(loginResult);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The hosting activity must implement LoginManager.Condition; the fallback branches
			// below also cast it to ActivityStartAccount.
			boolean onLogin = ((LoginManager.Condition) getActivity()).check();
			if (loginResult == 1) {
				onLoginToggleClick();
			} else if(loginResult == 6) {
				LoginManager.getInstance().openBindPhone(mContext, onLogin);
			} else if(loginResult == 5) {
				onLoginToggleClick();
				LoginManager.getInstance().openRealNameAuth(mContext, false, onLogin);
			} else if(loginResult == 4) {
				LoginManager.getInstance().openRealNameAuth(mContext, true, onLogin);
			} else if (currentAccount.getPlatform() == 0){
				boolean showThirdPlatformLogin = ((ActivityStartAccount)getActivity()).check();
				ActivityLogin.startLoginWithAccount(mContext, EvdavanLoginFragment.class, currentAccount.getPlatform(), currentAccount.getUserName(), showThirdPlatformLogin);
			} else if(currentAccount.getPlatform() == -1) {
				ToastUtil.show(mContext, getResString("SelectAccountFragment_3"));
			} else {
				boolean showThirdPlatformLogin = ((ActivityStartAccount)getActivity()).check();
				ActivityLogin.startLoginNormal(mContext, ThirdPartyLoginFragment.class, currentAccount.getPlatform(), showThirdPlatformLogin);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once per task; its cancel button dismisses it and cancels the
			// task with interruption, so onPostExecute does not run after a cancel.
			if (progressDialog == null) {
				progressDialog = DialogUtil.createLoadingDialog(mContext, currentAccount.getNick()+getResString("SelectAccountFragment_2"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
						cancel(true);
					}
				});
			}
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}
	}
}

/*
 * Runs the change-password screen: the confirm listener checks the three inputs in a fixed order
 * and stops at the first failure with a toast. Only when all checks pass does it disable the
 * button and start ChangePassportTask. The task sends the old and new values off the main thread.
 * Its onPostExecute re-enables the button and, if the host activity is still alive, either logs
 * the account out and closes the activity on success or reports a network or server error.
 */
package com.tortatix.tiger.module.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

public class ChangePassportFragment extends BaseFragment {

	@ViewMapping(id = R.id.old_passport)
	private EditText mOldPassport;
	@ViewMapping(id = R.id.new_passport)
	private EditText mNewPassport;
	@ViewMapping(id = R.id.confirm_new_passport)
	private EditText mConfirmPassport;
	@ViewMapping(id = R.id.confirm)
	private TextView mConfirmBtn;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mapView must run before initViews and setViewActions, because setViewActions reads a
		// field it fills and the fields are null until then.
		View contentView = inflater.inflate(R.layout.fragment_change_passport, container, false);
		ViewMappingUtils.mapView(this, contentView);
		initViews();
		setViewActions();
		return contentView;
	}

	private void setViewActions() {
		mConfirmBtn.setOnClickListener(mNoDoubleClickListener);
	}
	
	private void initViews() {
		((ChangePassportActivity)getActivity()).setTitle("修改密码");
	}

	private  NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View view) {
			if (view.getId() == R.id.confirm) {
				if (StringUtils.isNullOrEmpty(mOldPassport.getText().toString())) {
					ToastManager.getInstance().makeToast("原密码不能为空", false);
				} else if(StringUtils.isNullOrEmpty(mNewPassport.getText().toString())) {
					ToastManager.getInstance().makeToast("请输入新密码", false);
				} else if(StringUtils.isNullOrEmpty(mConfirmPassport.getText().toString())) {
					ToastManager.getInstance().makeToast("请输入确认密码", false);
				} else if(!mNewPassport.getText().toString().equals(mConfirmPassport.getText().toString())) {
					ToastManager.getInstance().makeToast("两次密码输入不一致，请重新输入", false);
				} else {
					// Blocking clicks here keeps a second request from starting while this one
					// runs; onPostExecute turns clicking back on.
					mConfirmBtn.setClickable(false);
					AsyncTaskUtils.executeTask(new ChangePassportTask());
				}
				// This sits outside the if-chain, so the event is sent on every confirm tap,
				// including taps that failed validation.
				DfgaUtils.uploadEvent(getContext(), "wd_gaimima_queren");
			}
		}
	};


	public class ChangePassportTask extends PriorityAsyncTask<Integer, Void, UserResult<String>> {

		@Override
		protected UserResult<String> doInBackground(Integer... params) {
			// The EditText contents are read on the background thread when the task runs, not
			// captured at click time.
			return new AccountLikeDownloader(mActivity).ChangePassport(mOldPassport.getText().toString(), mNewPassport.getText().toString());
		}

		@Override
		protected void onPostExecute(UserResult<String> result){
			// The button is re-enabled before the lifecycle check so that it is restored even when
			// the method returns early.
			mConfirmBtn.setClickable(true);
			if (ChangePassportFragment.this.getActivity() == null || ChangePassportFragment.this.getActivity().isFinishing()) {
				return;
			}

			if (result.isHasReturnValidCode()){
				ToastManager.getInstance().makeToast("密码重置成功", false);
				// Order matters here: the local logout happens first, then the LOGIN_OUT event so
				// that listeners see a logged-out state, and then the screen closes.
				AccountManager.getInstance().logout(mActivity);
				EventBus.getDefault().post(new ActionEvent<String>(ActionType.LOGIN_OUT));
				ChangePassportFragment.this.getActivity().finish();
			} else {
				// On failure a missing network takes precedence over the server message; the "" +
				// prefix turns a null getMsg() into the text "null" rather than passing null.
				if(!NetworkUtils.getInstance(mActivity).isNetworkOK()){
					ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
				}else{
					ToastManager.getInstance().makeToast("" + result.getMsg(), false);
				}
			}
		}
	}
}

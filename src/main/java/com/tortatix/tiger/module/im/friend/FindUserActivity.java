/*
 * Searches for another user by nickname, phone number or email, and opens the first match's
 * profile. The launcher chooses the search type through the "source" extra, which defaults to
 * nickname. On a search click, non-nickname input is first validated, and validation also switches
 * mSource to phone or email. After a network check, FindUserTask runs the query and either opens
 * FriendsPersonInfoActivity, shows a no-user dialog, or shows a toast with the error.
 */
package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ProgressUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

@ViewMapping(id = R.layout.activity_find_user)
public class FindUserActivity extends BaseActivity
{
	@ViewMapping(id = R.id.top_title)
	private TextView mTopTitleTextView;

	@ViewMapping(id = R.id.edit)
	private EditText mEditText;

	@ViewMapping(id = R.id.clear)
	private ImageView mClearImage;
	@ViewMapping(id = R.id.search)
	private TextView mSearch;

	@ViewMapping(id = R.id.top_return)
	private TextView mTopReturnBtn;
	private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener()
	{
		@Override
		public void onNoDoubleClick(View v)
		{
			switch (v.getId())
			{
			case R.id.top_return:
				finish();
				break;
			case R.id.clear:
				mEditText.setText("");
				break;
			case R.id.search:
				DfgaUtils.uploadEvent(FindUserActivity.this, "shoujihuoyouxiang_sousuo");
				// 昵称搜索不校验输入，手机号或邮箱需先校验
				if (mSource == FriendInfoBean.FriendSource.NICKNAME || !inputInvalid())
				{
					ViewUtils.hideKeyboard(mEditText);
					if (!NetworkUtils.getInstance(FindUserActivity.this).isNetworkOK())
					{
						ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
						return;
					}
					// Passes the untrimmed text together with the current mSource.
					AsyncTaskUtils.executeTask(new FindUserTask(mSource, mEditText.getText().toString()));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Search type: nickname, phone number or email, taken from the FriendInfoBean.FriendSource
	 * constants.
	 */
	private int mSource;

	public static Intent getLaunchIntent(Context context, int source)
	{
		Intent intent = new Intent(context, FindUserActivity.class);
		intent.putExtra("source", source);
		return intent;
	}

	@Override
	protected void onInitView(Bundle savedInstanceState)
	{
		if (getIntent() != null)
		{
			// If the launching intent has no "source" extra, the search falls back to nickname.
			mSource = getIntent().getIntExtra("source", FriendInfoBean.FriendSource.NICKNAME);
		}
		initView();
		initTitleBar();
		setAction();
		ViewUtils.showKeyboard(this);
	}

	private void initView()
	{
		// Only nickname mode changes the hint; the other modes keep the hint set in the layout.
		if (mSource == FriendInfoBean.FriendSource.NICKNAME)
		{
			mEditText.setHint(R.string.inputNickNameHint);
		}
	}

	private void initTitleBar()
	{
		mTopTitleTextView.setText(R.string.invite_friend);
		mTopReturnBtn.setVisibility(View.VISIBLE);
		mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
	}

	private void setAction()
	{
		mClearImage.setOnClickListener(mNoDoubleClickListener);
		mSearch.setOnClickListener(mNoDoubleClickListener);
	}

	/**
	 * Returns true and shows a dialog when the trimmed text is neither a phone number nor an
	 * email. For example, "abc" shows the dialog and returns true, while a valid email sets
	 * mSource to EMAIL and returns false.
	 */
	private boolean inputInvalid()
	{
		String account = mEditText.getText().toString().trim();
		if (!StringUtils.isPhoneNumber(account) && !StringUtils.isEmail(account))
		{
			showErrorInfoDialog(getString(R.string.phone_invalid_title),
					getString(R.string.phone_invalid_content));
			ViewUtils.hideKeyboard(mEditText);
			return true;
		}
		else
		{
			mSource = StringUtils.isPhoneNumber(account) ? FriendInfoBean.FriendSource.PHONE_NUMBER : FriendInfoBean.FriendSource.EMAIL;
			return false;
		}
	}

	private void showErrorInfoDialog(String title, String content)
	{
		CustomDialog.createDoubleTitleDialogWithExit(this, getString(R.string.tips),
				title, content, getString(R.string.confirm), null).show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the keyboard whenever the screen loses focus, which balances the showKeyboard call
		// in onInitView.
		ViewUtils.hideKeyboard(mEditText);
	}

	private class FindUserTask extends PriorityAsyncTask<Void, Void, UserResult<List<FriendInfoBean>>>
	{
		/**
		 * The source and account are fixed when the task is created, so later edits to the field
		 * or to mSource do not change a search that is already running.
		 */
		int source;
		String account;

		@Override
		protected void onPreExecute(Void... params)
		{
			super.onPreExecute(params);
			ProgressUtils.showProgress(FindUserActivity.this, getString(R.string.search_ing));
		}

		public FindUserTask(int source, String account)
		{
			this.source = source;
			this.account = account;
		}

		@Override
		protected UserResult<List<FriendInfoBean>> doInBackground(Void... params)
		{
			return new FriendDownloader(FindUserActivity.this).findUser(account, source);
		}

		@Override
		protected void onPostExecute(UserResult<List<FriendInfoBean>> result)
		{
			super.onPostExecute(result);
			if (result != null && result.getCode() == 0)
			{
				if (result.getResult() != null && result.getResult().size() > 0)
				{
					// Only the first result is used, and its numeric id is converted to a string.
					// The profile screen gets the activity's mSource, not this task's source
					// field.
					FriendsPersonInfoActivity.startActivity(FindUserActivity.this,
							Long.toString(result.getResult().get(0).getUserId()),
							mSource);
				}
				else
				{
					showErrorInfoDialog(getString(R.string.search_no_user_title),
							getString(R.string.search_no_user_content));
				}
			}
			else
			{
				// A server message is shown when present; otherwise, including a null result, a
				// generic data error is shown.
				String msg = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.data_error);
				ToastManager.getInstance().makeToast(msg, false);
			}
			ProgressUtils.dismissProgress();
		}
	}
}

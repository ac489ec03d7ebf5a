/*
 * Account settings screen that shows the current account's nickname, email, phone and avatar, and
 * sends each row's click to a sub-screen. onInitData registers for account updates, loads the
 * account, reads showDialog and creates the PhotoSelector. onInitView then inflates, injects
 * views, fills them and wires clicks, so it relies on that state being ready. Account updates flow
 * through onAccountDataUpdate into setViewData, and onResume picks the password row's label and
 * visibility.
 */
package com.evdavan.sdk.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.account.AccountManager;
import com.evdavan.sdk.annotation.ViewResource;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.image.ImageLoader;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.community.PhotoSelector;
import com.evdavan.sdk.util.LogUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ViewInjector;

public class SettingFragment extends BaseFragment implements AccountManager.AccountDataListener {//监听账号数据改变
	/**
	 * Read by the click handlers and onResume; setViewData replaces it only with a non-null
	 * account.
	 */
	private Account mAccount;
	private boolean isShowDialog = false;
	private PhotoSelector mPhotoSelect;
	/**
	 * These view fields are filled by ViewInjector.inject from the named ids, so they are null
	 * before onInitView.
	 */
	@ViewResource(name = "lib_bind_layout", type = "id")
	private RelativeLayout mBindLayout;
	@ViewResource(name = "lib_rl_modifypwd", type = "id")
	private RelativeLayout mModifyPwdLayout;
	@ViewResource(name = "lib_set_or_modify_pwd", type = "id")
	private TextView mSetOrModifyPwdTextView;
	@ViewResource(name = "lib_rl_avatar", type = "id")
	private RelativeLayout mAvatarLayout;
	@ViewResource(name = "lib_rl_name", type = "id")
	private RelativeLayout mNameLayout;
	@ViewResource(name = "lib_rl_email", type = "id")
	private RelativeLayout mEmailLayout;
	@ViewResource(name = "lib_rl_phonenum", type = "id")
	private RelativeLayout mPhoneNumLayout;
	@ViewResource(name = "lib_setting_avatar", type = "id")
	private ImageView mAvatarImageView;
	@ViewResource(name = "lib_nickname", type = "id")
	private TextView mNicknameTextView;
	@ViewResource(name = "lib_email", type = "id")
	private TextView mEmailTextView;
	@ViewResource(name = "lib_phonenum", type = "id")
	private TextView mPhoneTextView;
	
	/**
	 * 设置各项的点击事件
	 */
	private void setViewActions() {
		mAvatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhotoSelect.showSelectDialog();
			}
		});
		mNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment(NicknameFragment.class, null);
			}
		});
		mEmailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// No email opens BindEmailFragment with a null account, while an existing email
				// opens ModifyBindFragment with that email as its "account" argument.
				if (StringUtils.isEmpty(mAccount.getEmail())) {
					intent = ActivityBind.createIntent(mContext, BindEmailFragment.class, null);
					startActivity(intent);
				} else {
					intent = ActivityBind.createIntent(mContext, ModifyBindFragment.class, mAccount.getEmail());
					startActivity(intent);
				}
			}
		});
		mPhoneNumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Same choice as the email row, using the phone number.
				if (StringUtils.isEmpty(mAccount.getPhone())) {
					intent = ActivityBind.createIntent(mContext, BindPhoneFragment.class, null);
					startActivity(intent);
				} else {
					intent = ActivityBind.createIntent(mContext, ModifyBindFragment.class, mAccount.getPhone());
					startActivity(intent);
				}
			}

		});

		mModifyPwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//如果这个用户没设置密码
				// If mAccount is null, the else branch runs and the modify-password screen opens.
				if (mAccount != null && !mAccount.isHasPwd()) {// 未设置, 需用户自行输入
					Bundle bundle= new Bundle();
					// Tells SetPasswordFragment that it was opened from this screen.
					bundle.putString("comeFrom", "setting");
					switchFragment(SetPasswordFragment.class, bundle);//跳转到SetPasswordFragment
				} else {
					//已设置, 展示为修改密码
					switchFragment(ModifyPasswordFragment.class, null);
				}
			}
		});

		mBindLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFragment(AccountBindFragment.class, null);
			}
		});
	}

	/**
	 * 设置账号数据
	 * @param account
	 */
	private void setViewData(Account account) {
		if (account != null) {
			mAccount = account;
			mNicknameTextView.setText(account.getNick());
			// An empty email, phone or avatar leaves the current text or image in place.
			if (!StringUtils.isEmpty(account.getEmail())) {
				mEmailTextView.setText(account.getEmail());
			}
			if (!StringUtils.isEmpty(account.getPhone())) {
				mPhoneTextView.setText(account.getPhone());
			}
			if (!StringUtils.isEmpty(account.getAvatar())) {
				ImageLoader.getInstance(mContext).displayImage(mAvatarImageView, account.getAvatar());
			}
		}
	}

	/**
	 * 上传头像
	 * @param data
	 */
	private void uploadAvatar(Intent data) {
		// The picked image's file path arrives in the result's "save-path" extra.
		String filePath = data.getStringExtra("save-path");
		LogUtils.log("filePath:" + filePath);
		mCorePlatform.uploadAvatar(mContext, filePath, null);
	}

	@Override
	public void onAccountDataUpdate(Account account) {
		setViewData(account);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK are ignored. Code 10 means an image is ready to upload, and any
		// other code is handed to PhotoSelector.handleResult.
		if (resultCode == Activity.RESULT_OK) {//确切来说就是 resultCode == -1
			if (requestCode == 10) {
				uploadAvatar(data);
			} else {
				mPhotoSelect.handleResult(requestCode, data);
			}
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with addListener in onInitData, so the fragment stops getting updates once
		// detached.
		AccountManager.getInstance().removeListener(this);
	}

	@Override
	protected void onInitData() {
		AccountManager.getInstance().addListener(this);
		mAccount = mCorePlatform.getCurrentAccount(mContext);//获取当前账号
		Bundle bundle = getArguments();
		// Set by ActivitySetting from its intent; true opens the avatar picker once onInitView
		// runs.
		isShowDialog = bundle.getBoolean("showDialog", false);
		mPhotoSelect = new PhotoSelector(mContext);
	}

	@Override
	protected void onInitTitle(boolean visibleTitleLayout) {
		// Passes true whatever the argument says, so the title bar is always visible.
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("SettingFragment_1"));
	}

	@Override
	protected View onInitView(View parentView) {
		// The parentView argument is replaced by the inflated settings layout.
		parentView = mActivity.getLayoutInflater().inflate(getResId(
				"lib_fragment_setting", "layout"), null);
		ViewInjector.inject(this, parentView);
		if (isShowDialog) {
			mPhotoSelect.showSelectDialog();// 修改用户头像
		}
		setViewData(mAccount);
		setViewActions();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 修改,设置密码(已设置:展示为修改，未设置:展示设置)
		if (mAccount != null && !mAccount.isHasPwd()) {// 未设置密码
			mSetOrModifyPwdTextView.setText(getResString("SettingFragment_set_pwd")) ;
			if (!mAccount.isHasBindEmailOrPhone()) {// 未设置密码 && 未绑定手机&&邮箱
				mModifyPwdLayout.setVisibility(View.GONE);
			} else {// 未设置密码 && 已绑定
				mModifyPwdLayout.setVisibility(View.VISIBLE);
			}
		} else {// 已设置
			mModifyPwdLayout.setVisibility(View.VISIBLE);
			mSetOrModifyPwdTextView.setText(getResString("SettingFragment_modify_pwd"));
		}
	}
}

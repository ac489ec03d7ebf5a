/*
 * Shows the account settings screen and sends each row tap to the next fragment based on the
 * current account's state. onInitView binds the annotated view fields, attaches the click
 * listeners and fills the views with setViewData. onResume updates the password row and starts two
 * background requests, for online devices and for the account itself; their callbacks update the
 * device list and the views. mIsNeedCheck comes from the account's identification and decides
 * whether bind and password actions first go through ID verification. The data listener added in
 * onInitData is removed in onDetach.
 */
package com.evdavan.sdk.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ResourceBinding;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.common.DeviceInfoUtil;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.theme.PhotoPicker;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.StringUtil;
import com.evdavan.sdk.util.ViewBinder;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;

public class FragmentSetting extends BaseFragment2 implements AccountManager2.AccountDataListener{
    @ResourceBinding(id = "lib_setting_fragment_top_port", type = "id")
    private LinearLayout mSettingFragmentTopLinearLayoutPort;
    @ResourceBinding(id = "lib_email", type = "id")
    private TextView mEmailTextView;
    @ResourceBinding(id = "lib_rl_email", type = "id")
    private RelativeLayout mEmailLayout;
    @ResourceBinding(id = "lib_phonenum", type = "id")
    private TextView mPhoneTextView;
    @ResourceBinding(id = "lib_real_name", type = "id")
    private TextView mRealNameTextView;
    @ResourceBinding(id = "lib_set_or_modify_pwd", type = "id")
    private TextView mSetOrModifyPwdTextView;
    @ResourceBinding(id = "lib_rl_modifypwd", type = "id")
    private RelativeLayout mModifyPwdLayout;
    @ResourceBinding(id = "lib_rl_name", type = "id")
    private RelativeLayout mNameLayout;
    @ResourceBinding(id = "lib_nickname", type = "id")
    private TextView mNicknameTextView;
    @ResourceBinding(id = "lib_rl_phonenum", type = "id")
    private RelativeLayout mPhoneNumLayout;
    @ResourceBinding(id = "lib_rl_real_name", type = "id")
    private RelativeLayout mRealNameLayout;
    @ResourceBinding(id = "lib_setting_avatar", type = "id")
    private ImageView mAvatarImageView;
    @ResourceBinding(id = "lib_rl_avatar", type = "id")
    private RelativeLayout mAvatarLayout;
    @ResourceBinding(id = "lib_bind_layout", type = "id")
    private RelativeLayout mBindLayout;

    /**
     * Replaced by the size of the online-device list when that request succeeds.
     */
    private int mLoginDeviceAccount = 1;
    @ResourceBinding(id = "lib_login_device_account_textview", type = "id")
    private TextView mLoginDeviceAccountTextView;
    @ResourceBinding(id = "lib_manage_login_device_layout", type = "id")
    private RelativeLayout mManageLoginDeviceLayout;
    @ResourceBinding(id = "lib_current_security_score_ratingbar", type = "id")
    private RatingBar mSecurityScoreRatingBar;
    @ResourceBinding(id = "lib_current_security_textview", type = "id")
    private TextView mCurrentSecurityTextView;
    /**
     * Read from the "showDialog" argument; when true, the photo picker opens as soon as data is
     * initialised.
     */
    private boolean isShowDialog = false;

    /**
     * Replaced by each successful device request and handed to LoginDeviceManageFragment when the
     * device row is tapped.
     */
    private ArrayList<OnLineDevices> mOnLineDevicesList = new ArrayList<OnLineDevices>();

    /**
     * Starts at 30 and is only replaced by server scores of 30 or more, so it never drops below 30
     * in this instance.
     */
    private int mSecurityScore = 30;

    /**
     * When true, binding email or phone and changing an existing password open
     * VerifyIdNumberFragment first, with a flag naming the target action.
     */
    private boolean mIsNeedCheck = false;
    
    @Override
    protected void onInitData() {
    	setIsSameLayoutBetweenLandAndPort(false); // 设置板式和竖式界面采用不同布局
        // Paired with removeDataListener in onDetach, so onAccountDataUpdate only reaches an
        // attached fragment.
        AccountManager2.getInstance().addDataListener(this);
        if (getArguments() != null) {
            isShowDialog = getArguments().getBoolean(
                    "showDialog", false);
        }
        // Created here because the avatar click and onActivityResult both use it.
        mPhotoSelector = new PhotoPicker(mContext);

        // With no account or no identification, mIsNeedCheck stays false.
        Account currentAccount = mCorePlatform.getCurrentAccount(mContext);
        UserIdentification userIdentification = currentAccount == null ? null
                : currentAccount.getIdentification();
        if (userIdentification != null) {
            mIsNeedCheck = userIdentification.isNeedCheck();
        }

        if (isShowDialog) {
            mPhotoSelector.show();
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Always passes true, whatever showLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("SettingFragment_1"));
    }

    @Override
    protected View onInitView(View rootView) {
        // The rootView argument is ignored and a fresh layout is inflated. setViewActions and
        // setViewData use the annotated fields, so binding must happen first.
        rootView = mActivity.getLayoutInflater().inflate(
                getResId("lib_fragment_setting", "layout"), null);
        ViewBinder.bind(this, rootView);
        setViewActions();
        setViewData(mCorePlatform.getCurrentAccount(mContext));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the account has no password, the row reads "set"; it is hidden when no email or phone
        // is bound either, since then it offers nothing. If the account has a password, or there
        // is no account, the row is visible and reads "modify".
        Account account = mCorePlatform.getCurrentAccount(mContext);
        if (account != null && !account.isHasPwd()) {
            mSetOrModifyPwdTextView
                    .setText(getResString("SettingFragment_set_pwd"));
            if (!account.isHasBindEmailOrPhone()) {
                mModifyPwdLayout.setVisibility(View.GONE);
            } else {
                mModifyPwdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mModifyPwdLayout.setVisibility(View.VISIBLE);
            mSetOrModifyPwdTextView
                    .setText(getResString("SettingFragment_modify_pwd"));
        }

        // Both requests need an account, so nothing is fetched when no user is logged in.
        if (account != null) {
            getOnlineDevicesTask(account);
            getUserInfo(account);
        }

        // Shows the cached account at once; fresher data redraws the views later from
        // getUserInfo's callback.
        setViewData(account);
    }

    private void setViewActions() {
        mAvatarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "setAvatar",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                mPhotoSelector.show();
            }

        });

        mNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "pressName",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                switchFragment(ModifyNickFragment.class, null);
            }

        });

        mEmailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "pressMailbox",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                // No email yet leads to binding, through ID verification if mIsNeedCheck is set. A
                // bound email opens CancelBindFragment with the address under "account".
                Account account = mCorePlatform.getCurrentAccount(mContext);

                if (account != null) {
                    if (StringUtil.isEmpty(account.getEmail())) {
                        if (!mIsNeedCheck) {
                            switchFragment(BindEmailFragment.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isToBindEmail", true);
                            switchFragment(VerifyIdNumberFragment.class, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("account",
                                account.getEmail());
                        switchFragment(CancelBindFragment.class, bundle);
                    }
                }
            }

        });

        mPhoneNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "pressCellphone",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                // Mirrors the email row with the phone number and BindPhoneFragment.
                Account account = mCorePlatform.getCurrentAccount(mContext);

                if (account != null) {
                    if (StringUtil.isEmpty(account.getPhone())) {
                        if (!mIsNeedCheck) {
                            switchFragment(BindPhoneFragment.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isToBindPhone", true);
                            switchFragment(VerifyIdNumberFragment.class, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("account",
                                account.getPhone());
                        switchFragment(CancelBindFragment.class, bundle);
                    }
                }
            }

        });

        mModifyPwdLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads mIsNeedCheck at click time so the choice below uses the latest
                // identification.
                Account account = mCorePlatform.getCurrentAccount(mContext);
                UserIdentification userIdentification = account == null ? null
                        : account.getIdentification();
                if (userIdentification != null) {
                    mIsNeedCheck = userIdentification.isNeedCheck();
                }
                if (account != null) {
                    // An account without a password always goes to InitPasswordFragment, whatever
                    // mIsNeedCheck is.
                    if (account != null && !account.isHasPwd()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("comeFrom",
                                "setting");
                        switchFragment(InitPasswordFragment.class, bundle);
                    } else {
                        if (mIsNeedCheck) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isModifyPassword", true);
                            switchFragment(VerifyIdNumberFragment.class, bundle);
                        } else {
                            switchFragment(ModifyPasswordFragment.class, null);
                        }
                    }
                }

            }

        });

        mBindLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFragment(BindThirdPlatformFragment.class, null);
            }

        });
        mManageLoginDeviceLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "pressDevice",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                // Sends the list as it is at tap time: the initial empty list until the first
                // device request succeeds.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(
                        "onLineDevice",
                        mOnLineDevicesList);
                switchFragment(LoginDeviceManageFragment.class, bundle);
            }
        });
        
        mRealNameLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().uploadEvent(mContext,
                        1, "pressId",
                        DeviceInfoUtil.getDeviceInfo(mContext));
                switchFragment(RealNameAuthFragment.class, null);
            }
        });
    }

    private void getOnlineDevicesTask(final Account account) {
        RequestExecutor.OnResponseCallback callback = new RequestExecutor.OnResponseCallback() {

            @Override
            public void onSuccess(final ApiResult result) {
                super.onSuccess(result);
                // The result data is cast to the device list, and its size drives the text; for
                // example, three devices gives a count of 3 in the label.
                mOnLineDevicesList = (ArrayList<OnLineDevices>) result.getData();
                mLoginDeviceAccount = mOnLineDevicesList.size();
                mLoginDeviceAccountTextView.setText("已在" + mLoginDeviceAccount
                        + "台设备上登录");
            }
        };

        ImageRequest networkTask = new ImageRequest.Builder()
                .setOnResponseCallback(callback)
                .setNetworkCallable(new RequestExecutor.NetworkCallable() {

                    @Override
                    public ApiResult onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(mContext);
                        return ApiResult.of(apiClient.getOnlineDevices(account));
                    }
                }).build();

        RequestExecutor.getInstance().execute(mContext, networkTask, true);
    }

    /**
     * 设置页面获取个人信息
     */
    private void getUserInfo(final Account account) {
        RequestExecutor.OnResponseCallback callback = new RequestExecutor.OnResponseCallback() {

            @Override
            public void onSuccess(final ApiResult result) {
                // A null result is ignored. Otherwise the account is stored through
                // AccountManager2 and redrawn.
                if (result.getData() != null) {
                    Account account = (Account) result.getData();
                    AccountManager2.getInstance();
                    AccountManager2.updateAccount(mContext, account);
                    setViewData(account);
                }
            }
        };

        ImageRequest networkTask = new ImageRequest.Builder()
                .setOnResponseCallback(callback)
                .setNetworkCallable(new RequestExecutor.NetworkCallable() {

                    @Override
                    public ApiResult onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(mContext);
                        // Returns the client's ApiResult as is, while the device request wraps its
                        // value with ApiResult.of.
                        return apiClient.queryAccount(account);
                    }
                }).build();

        RequestExecutor.getInstance().execute(mContext, networkTask, true);
    }

    private void setViewData(Account account) {
        // A null account leaves every view unchanged.
        if (account != null) {
            mNicknameTextView.setText(account.getNick());
            // Each status text is set only when its value is present, so empty values keep the
            // text the layout already shows.
            if (!StringUtil.isEmpty(account.getEmail())) {
                mEmailTextView.setText(getResString("lib_has_bind"));
            }
            if (!StringUtil.isEmpty(account.getPhone())) {
                mPhoneTextView.setText(getResString("lib_has_bind"));
            }
            if (account.getIdentification() != null
                    && !StringUtil.isEmpty(account.getIdentification().getRealName())) {
                mRealNameTextView.setText(getResString("lib_has_identification"));
            }
            if (!StringUtil.isEmpty(account.getAvatar())) {
                ImageLoader2.getInstance(mContext).displayImage(mAvatarImageView,
                        account.getAvatar());
            }
            // For example, "80" sets the score to 80 and the rating to 80 / 20 = 4.0 stars, while
            // "20" is ignored and the score stays 30, shown as 1.5 stars.
            if (!StringUtil.isEmpty(account.getSecureScore())) {
                if (Integer.valueOf(account.getSecureScore()) >= 30) {
                    mSecurityScore = Integer.valueOf(account.getSecureScore());
                }
            }
            mSecurityScoreRatingBar.setRating(mSecurityScore / 20f);
            // Built as HTML so the score shows in its own colour and size after the label.
            mCurrentSecurityTextView.setText(Html
                    .fromHtml("您当前账号的安全评分为  <font " + "color='#5583bb' size='15'>"
                            + mSecurityScore
                            + "</font>"
                            + "<font color='#5583bb' size='10'> 分</font>"));
        }
    }

    @Override
    public void onAccountDataUpdate(Account account) {
        setViewData(account);
        if (null != account && null != account.getIdentification()) {
            mIsNeedCheck = account.getIdentification().isNeedCheck();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onInitData.
        AccountManager2.getInstance().removeDataListener(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker dialog is closed for every result, cancelled ones included; only RESULT_OK is
        // handled further.
        mPhotoSelector.dismissDialog();
        if (resultCode == Activity.RESULT_OK) {
            // Request code 10 starts the avatar upload, and any other code is handed back to the
            // photo picker.
            if (requestCode == 10) {
                uploadAvatar(data);
            } else {
                mPhotoSelector.handleResult(requestCode, data);
            }
        }
    }

    private void uploadAvatar(Intent data) {
        // The chosen image path arrives in the "save-path" extra and goes to
        // mCorePlatform.uploadAvatar with a null third argument.
        String path = data.getStringExtra("save-path");
        LogUtil.log("filePath:" + path);
        mCorePlatform.uploadAvatar(mContext, path, null);
    }
    
}

/*
 * Builds and keeps current the user's personal center screen: profile, email and phone bindings,
 * balances, sign-in state, follow counts, badges, and entry points to related screens.
 * onCreateView maps views, wires a single click listener, and starts a GetUserInfoTask. That
 * task's onPostExecute passes the downloaded PersonalCenterBean to updateView, which stores it in
 * mPersonalCenterBean and fills every view. Events on the bus, handled by onEventMainThread,
 * either patch that bean and its views in place or start a new load. The static
 * mCompleteAccountFlag tells onResume to reload once after account completion, a login or a load
 * cut short by onPause.
 */
package com.tortatix.tiger.module.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.AsyncTask;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringHelper;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoLongDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.forum.MyPostsActivity;
import com.tortatix.tiger.module.friends.FriendsActivity;
import com.tortatix.tiger.module.friends.SomeBodyFollowsFollowedActivity;
import com.tortatix.tiger.module.netcheck.NetCheckActivity;
import com.tortatix.tiger.module.person.BindingPhoneOrEmailActivity;
import com.tortatix.tiger.module.person.ChangePassportActivity;
import com.tortatix.tiger.module.person.CollectActivity;
import com.tortatix.tiger.module.person.EditUserInfoActivity;
import com.tortatix.tiger.module.person.ExchangeRedPacketActivity;
import com.tortatix.tiger.module.person.MessageNotifyActivity;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.OnlineDeviceManagerActivity;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.realname.RealNameActivity;
import com.tortatix.tiger.module.setting.SettingActivity;
import com.tortatix.tiger.module.shop.my.ShopMyActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.UmengUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class PersonCenterFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance. It starts true and onCreateView clears it.
     * completeAccountOnClick, onLoginSuccess and onPause (when a load is pending) set it. onResume
     * reads it once, possibly reloads, and always clears it again.
     */
    public static boolean mCompleteAccountFlag = true;

    @ViewMapping(id = R.id.person_home_scroll_view)
    private PtrFrameLayout mPullToRefreshScrollView;
    @ViewMapping(id = R.id.avatar_img)
    private ImageView mAvatarImg;
    @ViewMapping(id = R.id.avatar_edit)
    private ImageView mAvatarEdit;
    @ViewMapping(id = R.id.userName)
    private TextView mUserName;
    @ViewMapping(id = R.id.userId)
    private TextView mUserId;
    @ViewMapping(id = R.id.email)
    private TextView mEmail;
    @ViewMapping(id = R.id.email_status)
    private TextView mEmailStatus;
    @ViewMapping(id = R.id.phone)
    private TextView mPhone;
    @ViewMapping(id = R.id.phone_status)
    private TextView mPhoneStatus;
    @ViewMapping(id = R.id.tiger_corn)
    private TextView mTigerCorn;
    @ViewMapping(id = R.id.sliver_corn)
    private TextView mSliverCorn;

    @ViewMapping(id = R.id.myFollowed)
    private TextView mMyFollowed;
    @ViewMapping(id = R.id.my_following)
    private TextView mMyFollowing;
    @ViewMapping(id = R.id.my_post)
    private TextView mMyPost;
    @ViewMapping(id = R.id.sign_red_dot)
    private TextView mSingDot;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitle;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturn;
    @ViewMapping(id = R.id.top_bar)
    private RelativeLayout mTopBar;

    @ViewMapping(id = R.id.exchangeRedPacket)
    private TextView mExchangeRedPacket;
    @ViewMapping(id = R.id.game_scan)
    private TextView mGameScan;
    @ViewMapping(id = R.id.realname_status)
    private TextView mRealnameStatus;
    @ViewMapping(id = R.id.msg_notify_tv)
    private TextView mMsgNotify;
    @ViewMapping(id = R.id.sign_tip_textview)
    private TextView mSignTip;
    @ViewMapping(id = R.id.change_passport)
    private TextView mChangePassport;
    @ViewMapping(id = R.id.my_devices)
    private TextView mDevices;
    @ViewMapping(id = R.id.myFavorLayout)
    private TextView mFavorLayout;
    @ViewMapping(id = R.id.setting_feedback)
    private TextView mSettingFeedback;
    @ViewMapping(id = R.id.net_test)
    private TextView mNetTest;
    @ViewMapping(id = R.id.my_settings)
    private TextView mMySettings;

    @ViewMapping(id = R.id.phone_layout)
    private RelativeLayout mPhoneLayout;
    @ViewMapping(id = R.id.email_layout)
    private LinearLayout mEmailLayout;
    @ViewMapping(id = R.id.person_info_layout)
    private RelativeLayout mPersonInfoLayout;
    @ViewMapping(id = R.id.myFollowed_layout)
    private RelativeLayout mFollowedLayout;
    @ViewMapping(id = R.id.myFollowing_layout)
    private RelativeLayout nFollowingLayout;
    @ViewMapping(id = R.id.complete_account)
    private TextView mCompleteAccount;
    @ViewMapping(id = R.id.complete_account_layout)
    private LinearLayout mCompleteLayout;
    @ViewMapping(id = R.id.my_count_layout)
    private LinearLayout mEvdavanSDKLayout;
    @ViewMapping(id = R.id.email_phone_layout)
    private LinearLayout mEmailPhoneLayout;
    @ViewMapping(id = R.id.change_passport_divider)
    private View mChangePasswordDivider;
    @ViewMapping(id = R.id.friends)
    private LinearLayout mFriends;
    @ViewMapping(id = R.id.my_order)
    private TextView mMyOrder;
    @ViewMapping(id = R.id.grade)
    private TextView mGrade;
    @ViewMapping(id = R.id.graduate)
    private TextView mGraduate;
    @ViewMapping(id = R.id.realname)
    private TextView mRealName;
    @ViewMapping(id = R.id.redPacket)
    private TextView mRedPacket;
    @ViewMapping(id = R.id.gradeProgressbar)
    private ProgressBar mGradeProgressbar;

    /**
     * Null until the first valid load and again after updateView(null, false); checkLogin treats
     * null as logged out, so most click handlers need a completed load before they open anything.
     */
    private PersonalCenterBean mPersonalCenterBean;

    /**
     * Points at the newest load only. onPostExecute clears it only when it is the same instance,
     * so a newer task started meanwhile keeps its reference.
     */
    private GetUserInfoTask mGetUserInfoTask;

    private NoLongDoubleClickListener noDoubleClickListener;
    /**
     * Request code matched in onActivityResult for the sign-in list screen.
     */
    private static int SIGN_CODE = 100;
    /**
     * Fallbacks sent to the sign-in screen when mPersonalCenterBean is null; UPDATE_HUQUAN
     * overwrites both together with the bean fields.
     */
    private int ticket = 0;
    private boolean signEnable = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.person_home_layout, null, false);
        // Binds every @ViewMapping field from the inflated view; it must run before init(), which
        // dereferences those fields.
        ViewMappingUtils.mapView(this, view);
        // If subscribing throws, the error is only printed and the fragment goes on without
        // receiving any bus events.
        try {
            // subscribe this fragment to the event bus (onEventMainThread)
            a.a.a.d.a().a(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init() runs before the first load so the pull-to-refresh frame is configured before
        // onPostExecute queries its refreshing state.
        init();
        getUserAllInfos();
        // Cleared because a load has just started; onResume follows onCreateView, and with the
        // flag still true it would start a second load.
        mCompleteAccountFlag = false;
        // Matches the unRegisterReceiver call in onDestroy; the receiver only shows a toast for
        // this action.
        EvdavanPlatform.registerReceiver(mActivity, mPCLoginReceiver, new String[]{"evdavan.intent.action.PCLOIGN_SUCCESS"});
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload happens only when the flag is set and the SDK has a current account whose
        // platform code is not -1; for -1 the flag is still cleared below, so no retry follows.
        if (mCompleteAccountFlag) {
            if (EvdavanPlatform.getInstance().getCurrentAccount(mActivity) != null
                    && EvdavanPlatform.getInstance().getCurrentAccount(mActivity).getPlatform() != -1) {
                getUserAllInfos();
            }
        }
        mCompleteAccountFlag = false;

        // When logged out, the screen is reset to its placeholder state and the frame scrolled
        // back to the top, whatever the flag said.
        if (!UserUtils.checkLogin(mActivity)) {
            LogUtils.d("Sam", "onResume.isHasLogin = false");
            updateView(null, false);
            mPullToRefreshScrollView.scrollTo(0, 0);
        }
        LogUtils.d("Sam", "onResume.isHasLogin = true");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A task still running here is cancelled, and mCompleteAccountFlag is set so onResume
        // starts it again. A pull-to-refresh indicator is ended with it.
        if (mGetUserInfoTask != null) {
            mCompleteAccountFlag = true;
            if (mPullToRefreshScrollView.isRefreshing()) {
                mPullToRefreshScrollView.refreshComplete();
            }
        }
        AsyncTaskUtils.cancelTask(mGetUserInfoTask);
        // Cleared so the next onPause sees no pending load unless onResume started one in between.
        mGetUserInfoTask = null;
    }

    private void init() {
        initViews();
        initListener();
    }

    private void initViews() {
        // The back control is INVISIBLE rather than GONE, so it keeps its space in the top bar
        // layout.
        mTopBar.setBackgroundColor(getColorRes(R.color.person_home_common_orange_color));
        mTopReturn.setVisibility(View.INVISIBLE);
        mTopTitle.setText("我的");
    }

    private void initListener() {
        // Pulling down starts a fresh getUserAllInfos; the header is ended in onPostExecute, or in
        // onPause if the task is cancelled first.
        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getUserAllInfos();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The decision is left to the library's default content check; the result is only
                // logged.
                boolean result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
                LogUtils.d(TAG, "checkCanDoRefresh----------->" + result);
                return result;
            }
        };
        ViewUtils.initPtrFrameLayout(mActivity, mPullToRefreshScrollView, ptrDefaultHandler);

        // One listener serves every clickable view and dispatches on view id; several ids share a
        // handler, such as the four avatar and name views that all open profile editing.
        noDoubleClickListener = new NoLongDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_img:
                    case R.id.avatar_edit:
                    case R.id.userName:
                    case R.id.person_info_layout:
                        userInfoOnClick();
                        break;
                    case R.id.sign_tip_textview:
                    case R.id.sign_red_dot:
                        mySignBtnOnClick();
                        break;
                    case R.id.change_passport:
                        changePassportOnClick();
                        break;
                    // 0 means no toast before the account-completion flow starts.
                    case R.id.complete_account:
                        completeAccountOnClick(0);
                        break;
                    case R.id.phone_layout:
                        myPhoneBindingClick();
                        break;
                    case R.id.email_layout:
                        myEmailBindingClick();
                        break;
                    case R.id.my_devices:
                        myDecivesOnClick();
                        break;
                    case R.id.net_test:
                        netTestOnClick();
                        break;
                    case R.id.msg_notify_tv:
                        msgNotifyClick();
                        break;
                    case R.id.myFollowing_layout:
                        myFollowsFriendsTextViewOnClick();
                        break;
                    case R.id.myFollowed_layout:
                        myFollowedFriendsTextViewOnClick();
                        break;
                    case R.id.my_post:
                        myPostsTextViewOnClick();
                        break;
                    case R.id.setting_feedback:
                        feedBackOnClick();
                        break;
                    case R.id.myFavorLayout:
                        myCollectsTextViewOnClick();
                        break;
                    case R.id.my_settings:
                        startSettingActivity();
                        break;
                    case R.id.my_order:
                        myOrderClick();
                        break;
                    case R.id.friends:
                        friendOnClick();
                        break;
                    case R.id.exchangeRedPacket:
                        clickExchangeRedPacket();
                        break;
                    case R.id.game_scan:
                        clickGameScan();
                        break;
                    case R.id.realname:
                    case R.id.realname_status:
                        realNameClick();
                        break;
                    // Ids without a case here are ignored on click.
                    default:
                        break;
                }
            }
        };

        mTopReturn.setOnClickListener(noDoubleClickListener);
        mAvatarImg.setOnClickListener(noDoubleClickListener);
        mAvatarEdit.setOnClickListener(noDoubleClickListener);
        mUserName.setOnClickListener(noDoubleClickListener);
        mPersonInfoLayout.setOnClickListener(noDoubleClickListener);
        mSignTip.setOnClickListener(noDoubleClickListener);
        mSingDot.setOnClickListener(noDoubleClickListener);
        mPhoneLayout.setOnClickListener(noDoubleClickListener);
        mEmailLayout.setOnClickListener(noDoubleClickListener);
        mChangePassport.setOnClickListener(noDoubleClickListener);
        mDevices.setOnClickListener(noDoubleClickListener);
        mMyPost.setOnClickListener(noDoubleClickListener);
        mFavorLayout.setOnClickListener(noDoubleClickListener);
        mSettingFeedback.setOnClickListener(noDoubleClickListener);
        mNetTest.setOnClickListener(noDoubleClickListener);
        mMsgNotify.setOnClickListener(noDoubleClickListener);
        mMySettings.setOnClickListener(noDoubleClickListener);
        mFollowedLayout.setOnClickListener(noDoubleClickListener);
        nFollowingLayout.setOnClickListener(noDoubleClickListener);
        mCompleteAccount.setOnClickListener(noDoubleClickListener);
        mFriends.setOnClickListener(noDoubleClickListener);
        mMyOrder.setOnClickListener(noDoubleClickListener);
        mExchangeRedPacket.setOnClickListener(noDoubleClickListener);
        mGameScan.setOnClickListener(noDoubleClickListener);
        mRealnameStatus.setOnClickListener(noDoubleClickListener);
        mRealName.setOnClickListener(noDoubleClickListener);


    }

    /**
     * checkLogin has already ensured mPersonalCenterBean is non-null, so its certification, check
     * and email fields can be read directly.
     */
    private void realNameClick() {
        if (checkLogin()) {
            RealNameActivity.startRealNameActivity(mActivity, mPersonalCenterBean.mIscertified, mPersonalCenterBean.mNeedCheck, mPersonalCenterBean.email);
        } else {
            doLogin();
        }
    }

    private void clickGameScan() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_scan_code");
            EvdavanPlatform.getInstance().setScreenOrientation(mActivity, 3);
            EvdavanPlatform.getInstance().startScanCode(mActivity);
        } else {
            doLogin();
        }
    }

    /**
     * Three outcomes when logged in: a temporary account is sent to account completion with a
     * red-packet toast; an account with a stored phone opens the exchange screen; any other
     * account opens phone binding.
     */
    private void clickExchangeRedPacket() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_red_packet");
            if (AccountManager.getInstance().getCurrentAccount(mActivity).isTempAccount()) {
                completeAccountOnClick(R.string.red_packet_exchange_complete);
            } else {
                // The phone comes from UserUtils' stored value here, not from the bean or the
                // phone label.
                if (!TextUtils.isEmpty(UserUtils.getUserPhone(mActivity))) {
                    startActivity(ExchangeRedPacketActivity.getStartIntent(mActivity));
                } else {
                    startActivity(BindingPhoneOrEmailActivity.getBindingPhoneOrEmailLaunchIntent(mActivity, "PHONE"));
                }
            }
        } else {
            doLogin();
        }
    }

    /**
     * When logged out this calls showLoginSDK directly, without first installing the login
     * callback that doLogin sets.
     */
    private void myOrderClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_my_order");
            startActivity(ShopMyActivity.getStartIntent(mActivity));
        } else {
            UserUtils.showLoginSDK(mActivity);
        }
    }

    private void friendOnClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_friends");
            Intent intent = new Intent(mActivity, FriendsActivity.class);
            // The friends screen receives the numeric user id as a string extra.
            intent.putExtra("KEY_USER_ID_STRING", String.valueOf(AccountManager.getInstance().getCurrentAccount(mActivity).getUserId()));
            startActivity(intent);
        } else {
            doLogin();
        }
    }

    /**
     * The flag is set before the completion flow so that onResume reloads the profile when the
     * user returns; a non-zero argument is a string resource shown as a toast first.
     */
    private void completeAccountOnClick(int redPacketTipId) {
        mCompleteAccountFlag = true;
        if (redPacketTipId != 0) {
            ToastManager.getInstance().makeToast(redPacketTipId, true);
        }
        UserUtils.completeAccountOnClick(mActivity);
    }

    /**
     * No login check: network detection opens for everyone.
     */
    private void netTestOnClick() {
        UmengUtils.onEvent(mActivity,"user_center_network_detection");
        startActivity(NetCheckActivity.getStartIntent(mActivity));
    }

    private void myDecivesOnClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_device_management");
            startActivity(OnlineDeviceManagerActivity.getStartIntent(mActivity));
        } else {
            doLogin();
        }
    }

    private void myEmailBindingClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_modify_email");
            if (mPersonalCenterBean != null) {
                // A bound email opens the change screen with that email and an empty phone;
                // otherwise the bind screen opens for email.
                startActivity(!StringHelper.isEmpty(mPersonalCenterBean.email) ?
                        BindingPhoneOrEmailActivity.getChangeBindingPhoneOrEmailLaunchIntent(mActivity, mPersonalCenterBean.email, "", "EMAIL") :
                        BindingPhoneOrEmailActivity.getBindingPhoneOrEmailLaunchIntent(mActivity, "EMAIL"));
            }
        } else {
            doLogin();
        }
    }

    private void myPhoneBindingClick() {
        // The analytics event is recorded before the login check, so it counts logged-out taps
        // too.
        UmengUtils.onEvent(mActivity,"user_center_modify_phone_number");
        if (checkLogin()) {
            if (mPersonalCenterBean != null) {
                startActivity(!StringHelper.isEmpty(mPersonalCenterBean.phone) ?
                        BindingPhoneOrEmailActivity.getChangeBindingPhoneOrEmailLaunchIntent(mActivity, "", mPersonalCenterBean.phone, "PHONE") :
                        BindingPhoneOrEmailActivity.getBindingPhoneOrEmailLaunchIntent(mActivity, "PHONE"));
            }
        } else {
            doLogin();
        }
    }

    private void changePassportOnClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_modify_password");
            // Passes the bean's mNeedCheck flag to the password screen; the bean is non-null here
            // because checkLogin passed.
            startActivity(ChangePassportActivity.getStartIntent(mActivity, mPersonalCenterBean.mNeedCheck));
        } else {
            doLogin();
        }
    }

    private void myFollowsFriendsTextViewOnClick() {
        if (checkLogin()) {
            startMyFollowsFriendsActivity();
        } else {
            doLogin();
        }
    }

    private void startMyFollowsFriendsActivity() {
        // The user id is turned into a string by concatenation with an empty string.
        startActivity(SomeBodyFollowsFollowedActivity.getStartFollowsActivityIntent(mActivity,
                "" + AccountManager.getInstance().getCurrentAccount(mActivity).getUserId(),
                getString(R.string.myfollows)));

    }

    private void myFollowedFriendsTextViewOnClick() {
        if (checkLogin()) {
            startMyFollowedFriendsActivity();
        } else {
            doLogin();
        }
    }

    private void startMyFollowedFriendsActivity() {
        startActivity(SomeBodyFollowsFollowedActivity.getStartFollowedActivityIntent(mActivity,
                "" + AccountManager.getInstance().getCurrentAccount(mActivity).getUserId(),
                getString(R.string.myfollowed)));
    }

    private void myPostsTextViewOnClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_my_post");
            startMyPostsListActivity();
        } else {
            doLogin();
        }
    }

    private void startMyPostsListActivity() {
        startActivity(MyPostsActivity.getStartMyPostIntent(mActivity));
    }

    private void myCollectsTextViewOnClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_collection");
            startMyCollectPostsActivity();
        } else {
            doLogin();
        }
    }

    private void startMyCollectPostsActivity() {
        startActivity(CollectActivity.getStartIntent(mActivity));
    }

    /**
     * Opens without a login check, using a fixed forum id and title.
     */
    private void feedBackOnClick() {
        UmengUtils.onEvent(mActivity,"user_center_feedback");
        startActivity(ForumActivity.getLaunchIntent(mActivity,
                "211", "意见反馈"));
    }

    /**
     * Temporary accounts are routed to completion with a sign-in toast. Others must pass
     * UserUtils.hasBindPhone before the sign-in list opens for a result.
     */
    private void mySignBtnOnClick() {
        if (checkLogin()) {
            if (AccountManager.getInstance().getCurrentAccount(mActivity).isTempAccount()) {
                completeAccountOnClick(R.string.sign_complete);
            } else {
                // Reads the phone label, which holds the masked number set by updateView or
                // UPDATE_USER_PHONE; the unbound placeholder text is turned into an empty string
                // before the check.
                String currentPhone = mPhone.getText().toString().trim();
                if (TextUtils.equals(currentPhone, getString(R.string.phone_unbind)))
                    currentPhone = "";
                if (UserUtils.hasBindPhone((BaseActivity) mActivity,
                        currentPhone, getString(R.string.bind_phone_can_get_ticket))) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MySignInfoListActivity.class);
                    // Values come from the loaded bean when present, otherwise from the ticket and
                    // signEnable fallbacks.
                    if (mPersonalCenterBean != null) {
                        intent.putExtra("ticket", mPersonalCenterBean.tigerTicketCount);
                        intent.putExtra("signEnable", mPersonalCenterBean.canSignIn);
                    } else {
                        intent.putExtra("ticket", ticket);
                        intent.putExtra("signEnable", signEnable);
                    }
                    UmengUtils.onEvent(mActivity,"acton-quqiandao");
                    startActivityForResult(intent, SIGN_CODE);
                }
            }
        } else {
            doLogin();
        }
    }

    private void userInfoOnClick() {
        if (checkLogin()) {
            Account currentAccount = AccountManager.getInstance().getCurrentAccount(mActivity);
            // The avatar URL gets the same random-number suffix from SharedPreferencesManager that
            // updateView and UPDATE_USER_AVATAR append, so all three build it the same way.
            startActivity(EditUserInfoActivity.getStartIntent(mActivity, currentAccount.getNick(), currentAccount.getAvatar() + SharedPreferencesManager.getAvaterRandomNum(mActivity)));
        } else {
            doLogin();
        }
    }

    private void msgNotifyClick() {
        if (checkLogin()) {
            UmengUtils.onEvent(mActivity,"user_center_my_message");
            startActivity(MessageNotifyActivity.msgNotifyIntent(mActivity));
        } else {
            doLogin();
        }
    }

    /**
     * With isHasLogin false the bean argument is ignored and the screen is reset. With true,
     * nothing changes unless both the bean and the current account are non-null. The logged-in
     * branch ends by calling personShowSign on the host cast to MainTabActivity, so the fragment
     * must be hosted by that activity.
     */
    public void updateView(PersonalCenterBean personalCenterBean, boolean isHasLogin) {

        // Returning when not attached avoids getString and getResources calls, which need the
        // fragment attached to its activity.
        if (!isAdded()) {
            return;
        }
        if (!isHasLogin) {
            mPersonalCenterBean = null;

            mAvatarImg.setImageResource(R.drawable.default_avatar_without_blank);
            if (mAvatarEdit.getVisibility() == View.VISIBLE) {
                mAvatarEdit.setVisibility(View.GONE);
            }
            mUserName.setText(getString(R.string.click_login));
            mUserId.setText("");
            mUserId.setVisibility(View.GONE);
            mEmail.setText("邮箱");
            mEmailStatus.setText("绑定");
            mPhone.setText("手机");
            mPhoneStatus.setText("绑定");
            mRealnameStatus.setText("未认证");
            mTigerCorn.setText("虎券");
            mSliverCorn.setText("银币");
            mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            mSingDot.setText("请登录");
            mSignTip.setText("签到得虎券，赚大奖");
            mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            mMyFollowing.setText("");
            mMyFollowed.setText("");

            // Grade and red-packet counts show 0 in the grey-text format, and the score label and
            // progress bar are hidden or cleared.
            mGrade.setText(Html.fromHtml(getString(R.string.user_grade_black, 0)));
            mRedPacket.setText(Html.fromHtml(getString(R.string.user_red_packet_black, 0)));

            mGraduate.setBackgroundResource(R.drawable.progressbar_bg_gray);
            mGraduate.setText("");
            ViewUtils.goneView(mGradeProgressbar);

        } else {
            Account account = AccountManager.getInstance().getCurrentAccount(mActivity);
            if (personalCenterBean == null || account == null)
                return;
            // Visibility of the password, binding and completion rows depends on the SDK account's
            // platform code and is refreshed before the data is shown.
            refreshAccountTypeUI();
            // The suffix is appended to the passed-in bean itself, so the caller's object is
            // changed too.
            personalCenterBean.avatarUrl = personalCenterBean.avatarUrl + SharedPreferencesManager.getAvaterRandomNum(mActivity);
            mPersonalCenterBean = personalCenterBean;
            // The same object reference is published application-wide, so later in-place edits
            // from onEventMainThread are also seen through MyApplication.mGlobalUserPostFriends.
            MyApplication.mGlobalUserPostFriends = mPersonalCenterBean;
            if (!StringHelper.isEmpty(mPersonalCenterBean.avatarUrl)) {
                mImageCacheWorker.setLoadingImage(R.drawable.loading_default_image);
                mImageCacheWorker.setErrorImage(R.drawable.default_avatar_without_blank);
                mImageCacheWorker.loadImage(mPersonalCenterBean.avatarUrl, mAvatarImg);
            } else {
                mAvatarImg.setImageResource(R.drawable.default_avatar_without_blank);
            }
            if (mAvatarEdit.getVisibility() != View.VISIBLE) {
                mAvatarEdit.setVisibility(View.VISIBLE);
            }
            mUserName.setText(account.getNick());
            mUserId.setText(getString(R.string.personal_uid, String.valueOf(account.getUserId())));
            mUserId.setVisibility(View.VISIBLE);
            mTigerCorn.setText(Html.fromHtml(getString(R.string.personal_tiger_corn, String.valueOf(mPersonalCenterBean.tigerTicketCount))));
            mSliverCorn.setText(Html.fromHtml(getString(R.string.personal_siliver_coren, String.valueOf(mPersonalCenterBean.silverCorn))));
            if (mPersonalCenterBean.mIscertified)
                mRealnameStatus.setText("已认证");
            else
                mRealnameStatus.setText("未认证");
            // Email and phone are shown masked by StringUtils; a present value switches the action
            // label to the change text, and an absent one switches it to the bind text.
            if (!StringHelper.isEmpty(mPersonalCenterBean.email)) {
                mEmail.setText(getString(R.string.personal_email, StringUtils.getCoveredEmail(mPersonalCenterBean.email)));
                mEmailStatus.setText("更改");
            } else {
                mEmail.setText("邮箱：未绑定");
                mEmailStatus.setText("绑定");
            }

            if (!StringHelper.isEmpty(mPersonalCenterBean.phone)) {
                String phoneNum = StringUtils.getCoveredPhone(mPersonalCenterBean.phone);
                mPhone.setText(getString(R.string.personal_phone, phoneNum));
                mPhoneStatus.setText("更改");
                // The unmasked phone is written back onto the SDK's current account object.
                EvdavanPlatform.getInstance().getCurrentAccount(mActivity).setPhone(mPersonalCenterBean.phone);
            } else {
                mPhone.setText(getString(R.string.phone_unbind));
                mPhoneStatus.setText("绑定");
            }
            // A count of 0 is shown as an empty label rather than "0".
            if (mPersonalCenterBean.folloewdMeNumber != 0) {
                mMyFollowed.setText("" + mPersonalCenterBean.folloewdMeNumber);
            } else {
                mMyFollowed.setText("");
            }
            if (mPersonalCenterBean.myFolloesNumber != 0) {
                mMyFollowing.setText("" + mPersonalCenterBean.myFolloesNumber);
            } else {
                mMyFollowing.setText("");
            }
            // The accumulated-day count is formatted into an HTML string resource; for example, 7
            // fills the resource's placeholder with 7.
            String cumulative = getString(R.string.cumulative_sign, mPersonalCenterBean.accumulatedDay);
            mSignTip.setText(Html.fromHtml(cumulative));

            // The red-dot arrow appears only while the user can still sign in today.
            if (mPersonalCenterBean.canSignIn) {
                mSingDot.setText("去签到");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
            } else {
                mSingDot.setText("已签到");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            }

            if (mPersonalCenterBean.myPostNewReply) {
                mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null, getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
            } else {
                mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            }

            if (mPersonalCenterBean.myNewMessage) {
                mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null, getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
            } else {
                mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            }

            mGrade.setText(Html.fromHtml(getString(R.string.user_grade, mPersonalCenterBean.mBrand)));
            mRedPacket.setText(Html.fromHtml(getString(R.string.user_red_packet, mPersonalCenterBean.mRedPacketNum)));

            // Progress is the integer percentage of current over next score; for example, 30 and
            // 120 give 30*100/120 = 25. When the next score is 0 or less, the progress is not
            // updated, which avoids dividing by zero.
            mGraduate.setBackgroundColor(getResources().getColor(R.color.transparent));
            mGraduate.setText(mPersonalCenterBean.mNowScroe + "/" + mPersonalCenterBean.mNextScore);
            ViewUtils.showView(mGradeProgressbar);
            if (mPersonalCenterBean.mNextScore > 0)
                mGradeProgressbar.setProgress(mPersonalCenterBean.mNowScroe * 100 / mPersonalCenterBean.mNextScore);

            ((MainTabActivity) mActivity).personShowSign();
        }
    }

    /**
     * Platform code 0 shows password, binding and account rows and hides completion. Codes 1 to 3
     * do the same but show the password row only when the account has a password. Code -1 hides
     * password and bindings and shows the completion row. Any other code leaves visibility as it
     * was.
     */
    private void refreshAccountTypeUI() {
        short type = EvdavanPlatform.getInstance().getCurrentAccount(mActivity).getPlatform();
        if (type == 0) {
            mChangePassport.setVisibility(View.VISIBLE);
            mChangePasswordDivider.setVisibility(View.VISIBLE);
            mEmailPhoneLayout.setVisibility(View.VISIBLE);
            mEvdavanSDKLayout.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.GONE);
        } else if (type == 1 || type == 2 || type == 3) {
            mEmailPhoneLayout.setVisibility(View.VISIBLE);
            mEvdavanSDKLayout.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.GONE);
            if (EvdavanPlatform.getInstance().getCurrentAccount(mActivity).isHasPwd()) {
                mChangePassport.setVisibility(View.VISIBLE);
                mChangePasswordDivider.setVisibility(View.VISIBLE);
            } else {
                mChangePassport.setVisibility(View.GONE);
                mChangePasswordDivider.setVisibility(View.GONE);
            }
        } else if (type == -1) {
            mChangePassport.setVisibility(View.GONE);
            mChangePasswordDivider.setVisibility(View.GONE);
            mEmailPhoneLayout.setVisibility(View.GONE);
            mEvdavanSDKLayout.setVisibility(View.VISIBLE);
            mCompleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startSettingActivity() {
        UmengUtils.onEvent(mActivity,"user_center_more_settings");
        startActivity(new Intent(mActivity, SettingActivity.class));
    }

    private void getUserAllInfos() {
        // Any earlier task is not cancelled here; the field simply moves to the new task, so an
        // older one can still finish and call updateView.
        mGetUserInfoTask = new GetUserInfoTask(mActivity);
        AsyncTaskUtils.executeTask(mGetUserInfoTask);
    }

    /**
     * Being an inner class, the task holds the fragment and calls back into updateView and the
     * pull-to-refresh frame from onPostExecute.
     */
    private class GetUserInfoTask extends
            AsyncTask<Object, Void, Result<PersonalCenterBean>> {
        private Context mContext;

        public GetUserInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Object... params) {
            // The network fetch runs off the main thread; the result may be null, and
            // onPostExecute handles that case.
            return new PersonOwersDownloader(mContext).getUserPersonalCenter();
        }

        /**
         * A valid result updates the view only if the user is still logged in. Error code 6 logs
         * out and resets the screen. Any other failure shows a toast and keeps the old data when
         * logged in with data already shown, and otherwise logs out.
         */
        @Override
        protected void onPostExecute(Result<PersonalCenterBean> personalCenterBeanResult) {
            super.onPostExecute(personalCenterBeanResult);
            if (mGetUserInfoTask == this) {
                mGetUserInfoTask = null;
            }
            if (personalCenterBeanResult != null
                    && personalCenterBeanResult.isHasReturnValidCode()) {
                if (UserUtils.checkLogin(mContext)) {
                    PersonCenterFragment.this.updateView(personalCenterBeanResult.getResult(), true);
                }
            } else if (personalCenterBeanResult != null
                    && personalCenterBeanResult.getErrorCode() == 6) {
                UserUtils.logOut(mContext);
                PersonCenterFragment.this.updateView(personalCenterBeanResult.getResult(), false);
            } else {
                // A failed load with nothing shown yet, or with no login, ends in logout rather
                // than an error toast.
                if (UserUtils.checkLogin(mContext) && mPersonalCenterBean != null) {
                    ToastManager.getInstance().makeToast(mContext.getString(R.string.get_userinfo_fail), false);
                } else {
                    UserUtils.logOut(mContext);
                }
            }
            // Runs on every outcome, so a pull-to-refresh header never stays open after a load
            // ends.
            if (mPullToRefreshScrollView.isRefreshing()) {
                mPullToRefreshScrollView.refreshComplete();
            }

        }

    }

    public void doLogin() {

        // The callback is installed before the login UI is shown, so a success can set the flag
        // and post UPDATE_USER_INFO, which this fragment answers with a reload.
        UserUtils.setIUser(new UserUtils.IUser() {
            @Override
            public void onLoginSuccess() {
                mCompleteAccountFlag = true;
                // post the event on the event bus
                a.a.a.d.a().d(
                        new ActionEvent<String>(ActionType.UPDATE_USER_INFO));
            }

            @Override
            public void onLoginFailed() {
                ToastManager.getInstance().makeToast(R.string.loginfailed_tips, true);
            }

            @Override
            public void onLogout() {

            }
        });
        UserUtils.showLoginSDK(mActivity);
    }

    /**
     * Right after login and before the first load finishes, this is still false, so handlers gated
     * by it call doLogin again.
     */
    public boolean checkLogin() {
        return UserUtils.checkLogin(mActivity) && mPersonalCenterBean != null;
    }

    /**
     * Every case except the login, refresh and avatar ones writes to mPersonalCenterBean, so those
     * cases skip the bean when it is not loaded.
     */
    public void onEventMainThread(ActionEvent<String> event) {
        int number;
        String text;
        switch (event.getEventType()) {
            case UPDATE_USER_INFO:
                if (UserUtils.checkLogin(mActivity)) {
                    getUserAllInfos();
                }
                break;

            // Adds one to the following count in the bean and label; a count that ends at 0 or
            // below shows as blank, for example 1 to 0 after a removal.
            case UPDATE_MY_ATTENTION_NUM_ADD:
                if (mPersonalCenterBean == null) break;
                number = mPersonalCenterBean.myFolloesNumber + 1;
                mPersonalCenterBean.myFolloesNumber = number;
                if (number > 0) {
                    mMyFollowing.setText("" + number);
                } else {
                    mMyFollowing.setText("");
                }

                break;

            case UPDATE_MY_ATTENTION_NUM_REMOVE:

                if (mPersonalCenterBean == null) break;
                number = mPersonalCenterBean.myFolloesNumber - 1;
                mPersonalCenterBean.myFolloesNumber = number;
                if (number > 0) {
                    mMyFollowing.setText("" + number);
                } else {
                    mMyFollowing.setText("");
                }
                break;

            // The label is updated even when no bean is loaded; only the bean write is skipped.
            case UPDATE_USER_EMAIL:
                text = event.getMessage();
                if (mPersonalCenterBean != null) mPersonalCenterBean.email = text;
                mEmail.setText(getString(R.string.personal_email,
                        StringUtils.getCoveredEmail(text)));
                mEmailStatus.setText("更改");
                break;

            case UPDATE_USER_PHONE:
                text = event.getMessage();
                String phoneNum = StringUtils.getCoveredPhone(text);
                if (mPersonalCenterBean != null) mPersonalCenterBean.phone = text;
                mPhone.setText(getString(R.string.personal_phone, phoneNum));
                mPhoneStatus.setText("更改");
                break;
            case UPDATE_NICKNAME:
                text = event.getMessage();
                mUserName.setText(text);
                break;
            // A message that is not an integer becomes 0, for example "35" gives 35 and "abc"
            // gives 0. The bean and the fallback fields are both marked as already signed.
            case UPDATE_HUQUAN:
                int leftTigerTicketCount;
                try {
                    leftTigerTicketCount = Integer.parseInt(event.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    leftTigerTicketCount = 0;
                }
                if (mPersonalCenterBean != null) {
                    mPersonalCenterBean.tigerTicketCount = leftTigerTicketCount;
                    mPersonalCenterBean.canSignIn = false;
                }
                ticket = leftTigerTicketCount;
                signEnable = false;
                mTigerCorn.setText(Html.fromHtml(getString(R.string.personal_tiger_corn,
                        String.valueOf(leftTigerTicketCount))));
                // The sign label is cleared to empty text rather than set to the signed text, with
                // the plain arrow.
                mSingDot.setText("");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                break;
            // A message that is not an integer shows 0 accumulated days.
            case UPDATE_SIGN_COUNT:
                int index;
                try {
                    index = Integer.parseInt(event.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    index = 0;
                }
                mSignTip.setText(Html.fromHtml(getString(R.string.cumulative_sign, index)));
                break;
            case UPDATE_MY_POST_RED_DOT:
                mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                break;
            case UPDATE_MSG_NOTIFYCATION_RED_DOT:
                mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                break;
            // Any change to silver coins triggers a full profile reload instead of a local edit.
            case UPDATE_SLIVER_COIN:
                if (UserUtils.checkLogin(mActivity)) {
                    getUserAllInfos();
                }
                break;
            case UPDATE_VERIFY:
                // Boolean.valueOf yields true only for "true" in any letter case; any other
                // message, including null, yields false.
                if (mPersonalCenterBean != null) mPersonalCenterBean.mIscertified = Boolean.valueOf(event.getMessage());
                mRealnameStatus.setText("已认证");
                break;
            case UPDATE_CHECK:
                if (mPersonalCenterBean != null) mPersonalCenterBean.mNeedCheck = Boolean.valueOf(event.getMessage());
                break;
            // Resets the screen only if UserUtils confirms the user is logged out.
            case LOGIN_OUT:
                if (!UserUtils.checkLogin(mActivity)) {
                    updateView(null, false);
                    mPullToRefreshScrollView.scrollTo(0, 0);
                }
                break;
            case LOGIN_IN:
                if (UserUtils.checkLogin(mActivity)) {
                    LogUtils.d("Sam", "EVENTBUS_LOGIN_IN.isHasLogin = true");
                    getUserAllInfos();
                } else {
                    LogUtils.d("Sam", "EVENTBUS_LOGIN_IN.isHasLogin = false");
                }
                break;
            case UPDATE_USER_AVATAR:

                mImageCacheWorker.setLoadingImage(R.drawable.loading_default_image);
                mImageCacheWorker.setErrorImage(R.drawable.default_avatar_without_blank);

                // The avatar is rebuilt from the account manager's current account rather than
                // from the bean, with the same random suffix as elsewhere.
                Account account = AccountManager.getInstance()
                        .getCurrentAccount(mActivity);
                mImageCacheWorker.loadImage(
                        account.getAvatar() + SharedPreferencesManager.getAvaterRandomNum(mActivity),
                        mAvatarImg);
                LogUtils.d("-----------test tiger from event-------------",
                        "update avater");
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                // After a successful return from sign-in, the label follows the bean's canSignIn.
                // With no bean loaded it shows the signed state; after an UPDATE_HUQUAN event
                // canSignIn is already false.
                if (mPersonalCenterBean != null && mPersonalCenterBean.canSignIn) {
                    mSingDot.setText("去签到");
                    mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
                } else {
                    mSingDot.setText("已签到");
                    mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                }
            }
        }
    }

    /**
     * Only the single action registered in onCreateView is acted on; any other action is ignored.
     */
    private BroadcastReceiver mPCLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (TextUtils.equals("evdavan.intent.action.PCLOIGN_SUCCESS", action)) {
                ToastManager.getInstance().makeToast("PC登录成功", true);
            }
        }
    };

    /**
     * Mirrors onCreateView: the receiver is unregistered, the fragment leaves the bus, and the
     * login callback set by doLogin is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EvdavanPlatform.unRegisterReceiver(mActivity, mPCLoginReceiver);
        // unsubscribe this fragment from the event bus
        a.a.a.d.a().c(this);
        UserUtils.releaseUser();
    }

}

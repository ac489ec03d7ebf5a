/*
 * Drives the signed-in user's profile tab: a header with avatar, name and id, counters for level,
 * forum level, tickets and red packets, a sign-in entry, and a list of rows that open other
 * screens. Visible data comes from GetUserInfoTask, which runs on every resume and on some
 * EventBus events, and it reaches the views only through updateView, which also caches the result
 * in mPersonalCenterBean. Most click paths first call checkLogin, which needs both a logged-in
 * user and that cached result, so taps made before the first fetch returns go to the login SDK.
 * Scan login chains two tasks: CheckQR validates the code read from the scan result, and only a
 * login code leads on to BindQR.
 */
package com.tortatix.tiger.module.person.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.sdk.scancode.ScanCodeSDK;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.NoLongDoubleClickListener;
import com.tortatix.tiger.common.PermissionHelper;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.ObservableScrollView;
import com.tortatix.tiger.common.ui.RoundImageView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.forum.MyPostsActivity;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.im.ImMainActivity;
import com.tortatix.tiger.module.im.adaptar.GameRecordAdapter;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.person.BindingPhoneOrEmailActivity;
import com.tortatix.tiger.module.person.CollectActivity;
import com.tortatix.tiger.module.person.EditUserInfoActivity;
import com.tortatix.tiger.module.person.ExchangeRedPacketActivity;
import com.tortatix.tiger.module.person.MyNotifyActivity;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.MySubscribeActivity;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.bean.QRBean;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.setting.SettingActivity;
import com.tortatix.tiger.module.shop.my.ShopMyActivity;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterFragment extends BaseFragment {


    @ViewMapping(id = R.id.person_scrollView)
    private ObservableScrollView mScrollView;
    @ViewMapping(id = R.id.person_home_scroll_view)
    private PtrFrameLayout mPullToRefreshScrollView;
    @ViewMapping(id = R.id.userName)
    private TextView mUserName;
    @ViewMapping(id = R.id.userId)
    private TextView mUserId;
    @ViewMapping(id = R.id.person_info_layout)
    private RelativeLayout mPersonInfoLayout;
    @ViewMapping(id = R.id.avatar_edit)
    private ImageView mAvatarEdit;
    @ViewMapping(id = R.id.avatar_img)
    private RoundImageView mAvatarImg;
    @ViewMapping(id = R.id.msg_notify_tv)
    private TextView mMsgNotify;
    @ViewMapping(id = R.id.my_post)
    private TextView mMyPost;
    @ViewMapping(id = R.id.my_subscribe)
    private TextView mSubscribe;
    @ViewMapping(id = R.id.my_settings)
    private TextView mMySettings;
    @ViewMapping(id = R.id.brand)
    private TextView mGrade;
    @ViewMapping(id = R.id.bbs_level)
    private TextView mBbsLevel;
    @ViewMapping(id = R.id.tiger_ticket_count)
    private TextView mTigerTicketCount;
    @ViewMapping(id = R.id.redPacket)
    private TextView mRedPacket;
    @ViewMapping(id = R.id.my_order)
    private TextView mMyOrder;
    @ViewMapping(id = R.id.gameList)
    private RecyclerView mGameRecyclerView;
    @ViewMapping(id = R.id.my_im)
    private TextView mMyIMText;
    @ViewMapping(id = R.id.sign_red_dot)
    private TextView mSingDot;
    @ViewMapping(id = R.id.gameRecord)
    private LinearLayout mGameRecordLayout;
    @ViewMapping(id = R.id.personGamesTextView)
    private TextView mPersonGamesTextView;
    @ViewMapping(id = R.id.myFavorLayout)
    private TextView mFavorLayout;
    @ViewMapping(id = R.id.person_title_layout)
    private View mTitleLayout;
    @ViewMapping(id = R.id.red_packet_num)
    private TextView mRedPacketNum;
    @ViewMapping(id = R.id.game_scan)
    private TextView mGameScan;

    @ViewMapping(id = R.id.red_packet_layout)
    private LinearLayout mRedPacketLayout;

    @ViewMapping(id = R.id.exchangeRedPacket)
    private TextView mExchangeRedPacket;

    @ViewMapping(id = R.id.tiger_ticket_layout)
    private LinearLayout mTigerTicketLayout;

    @ViewMapping(id = R.id.bbs_credits_layout)
    private LinearLayout mBbsCreditsLayout;

    @ViewMapping(id = R.id.tiger_grade_layout)
    private LinearLayout mTigerGradeLayout;

    @ViewMapping(id = R.id.exchangeRedPacketLayout)
    private LinearLayout mExchangeRedPacketLayout;


    /**
     * Last profile result passed to updateView while logged in; null when logged out. checkLogin,
     * the sign-in extras, the settings screen and the UPDATE_* event handlers all read it.
     */
    private PersonalCenterBean mPersonalCenterBean;

    /**
     * Kept so onPause can cancel the running fetch; each getUserInfo call replaces it with a new
     * task.
     */
    private GetUserInfoTask mGetUserInfoTask;

    /**
     * Avatar loader with the default avatar as error image; the avatar paths in updateView and
     * UPDATE_USER_AVATAR share it.
     */
    private ImageLoader mLoader;

    // Not 100: MainTabActivity hands request 100 (the scan, started from the activity) to this
    // fragment, and a scan result must not redraw the sign entry.
    private static int SIGN_CODE = 101;
    /**
     * Holds only the most recently shown explanation dialog, so mDialogClickListener can dismiss
     * it.
     */
    private Dialog mDialog;

    /**
     * Request code passed to the scan SDK; onActivityResult matches on it to start CheckQR.
     */
    public static final int REQUEST_CODE_SCANCODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be inflated and mapped before init, because initListener attaches listeners
        // to the mapped fields.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_person_home, null, false);
        ViewMappingUtils.mapView(this, view);
        try {
            // The catch stops a second registration from crashing: onCreateView can run again on
            // the same instance while unregister happens only in onDestroy.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
        mLoader = new ImageLoader.Builder().errorImg(R.drawable.icon_default_avatar).placeHolder(R.drawable.loading_default_image).build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged out: the view is reset and scrolled to the top without any network call. Logged
        // in: a fresh fetch runs, and its result reaches the views through updateView.
        boolean isHasLogin = UserUtils.checkLogin(mActivity);
        if(!isHasLogin){
            LogUtils.d("Jack", "onResume.isHasLogin = false");
            updateView(null,false);
            mPullToRefreshScrollView.scrollTo(0, 0);
        }else{
            getUserInfo();
        }

        LogUtils.d("Jack", "onResume.isHasLogin = true");
    }

    /**
     * One listener instance serves every clickable view; it dispatches on the view id in
     * onNoDoubleClick.
     */
    private NoLongDoubleClickListener noDoubleClickListener;

    private void init() {
        initListener();
    }

    private void initListener() {
        // The refresh callback reuses the same fetch as onResume, and GetUserInfoTask ends the
        // refresh animation when it finishes.
        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getUserInfo();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        };

        ViewUtils.initPtrFrameLayout(mActivity, mPullToRefreshScrollView, ptrHandler);

        // Fades the title bar in as the content scrolls, so it is transparent at the top.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha is scroll offset over title height, capped at 0.9. With a 200px title: y =
                // 100 gives 0.5, and y = 300 gives 1.5, capped to 0.9.
                float alpha = y * 1.0f / mTitleLayout.getHeight();
                alpha = alpha > 0.9f ? 0.9f : alpha;
                mTitleLayout.setAlpha(alpha);
            }
        });

        // Four ids (avatar, edit icon, name, info layout) share one handler. Every other id maps
        // to one action, and most of them also send an analytics event.
        noDoubleClickListener = new NoLongDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_edit:
                    case R.id.avatar_img:
                    case R.id.userName:
                    case R.id.person_info_layout:
                        userInfoOnClick();
                        break;
                    case R.id.msg_notify_tv:
                        msgNotifyClick();
                        DfgaUtils.uploadEvent(getContext(), "wd_xiaoxi");
                        break;
                    case R.id.sign_red_dot:
                        mySignBtnOnClick();
                        DfgaUtils.uploadEvent(getContext(), "wd_qiandao");
                        break;
                    case R.id.my_post:
                        myPostsTextViewOnClick();
                        DfgaUtils.uploadEvent(getContext(), "wd_tiezi");
                        break;
                    case R.id.my_subscribe:
                        // Same gate as the other entries: without a cached profile the login SDK
                        // opens, even for a logged-in user.
                        if (checkLogin()) {
                            startActivity(MySubscribeActivity.getLaunchIntent(mActivity));
                        } else {
                            doLogin();
                        }
                        break;                    
                    case R.id.exchangeRedPacket:
                        clickExchangeRedPacket();
                        DfgaUtils.uploadEvent(getContext(), "wd_hongbaoduihuan");
                        break;
                    case R.id.my_settings:
                        startSettingActivity();
                        DfgaUtils.uploadEvent(getContext(), "wd_shezhi");
                        break;
                    case R.id.my_im:
                        myImBtnOnClick();
                        break;
                    case R.id.myFavorLayout:
                        myCollectsTextViewOnClick();
                        DfgaUtils.uploadEvent(getContext(), "wd_shoucang");
                        break;
                    case R.id.red_packet_layout:
                        // The four info dialogs below follow one pattern: a bundled string
                        // resource is the fallback text, and a non-empty server-provided
                        // description replaces it.
                        String red_packet_hint = getStringRes(R.string.red_packet_desc);
                        if (Utils.getGlobalFunctionDescribe(mActivity) != null && !TextUtils.isEmpty(Utils.getGlobalFunctionDescribe(mActivity).getRed_packet())) {
                            red_packet_hint = Utils.getGlobalFunctionDescribe(mActivity).getRed_packet();
                        }
                        mDialog = CustomDialog.createOneButtonDialogWithExit(mActivity,
                                "红包", red_packet_hint, "我知道了", mDialogClickListener);
                        mDialog.show();
                        DfgaUtils.uploadEvent(getContext(), "wd_hongbao");
                        break;
                    case R.id.tiger_ticket_layout:
                        String tiger_ticket = getStringRes(R.string.tiger_ticket_desc);
                        if (Utils.getGlobalFunctionDescribe(mActivity) != null && !TextUtils.isEmpty(Utils.getGlobalFunctionDescribe(mActivity).getTiger_ticket())) {
                            tiger_ticket = Utils.getGlobalFunctionDescribe(mActivity).getTiger_ticket();
                        }
                        mDialog = CustomDialog.createOneButtonDialogWithExit(mActivity,
                                "虎券", tiger_ticket, "我知道了", mDialogClickListener);
                        mDialog.show();
                        DfgaUtils.uploadEvent(getContext(), "wd_huquan");
                        break;
                    case R.id.bbs_credits_layout:
                        String bbs_credits = getStringRes(R.string.bbs_credits_desc);
                        if (Utils.getGlobalFunctionDescribe(mActivity) != null && !TextUtils.isEmpty(Utils.getGlobalFunctionDescribe(mActivity).getBbs_credits())) {
                            bbs_credits = Utils.getGlobalFunctionDescribe(mActivity).getBbs_credits();
                        }
                        mDialog = CustomDialog.createOneButtonDialogWithExit(mActivity,
                                "论坛积分", bbs_credits, "我知道了", mDialogClickListener);
                        mDialog.show();
                        DfgaUtils.uploadEvent(getContext(), "wd_luntanjifen");
                        break;
                    case R.id.tiger_grade_layout:
                        String tiger_grade = getStringRes(R.string.tiger_grade_desc);
                        if (Utils.getGlobalFunctionDescribe(mActivity) != null && !TextUtils.isEmpty(Utils.getGlobalFunctionDescribe(mActivity).getTiger_level())) {
                            tiger_grade = Utils.getGlobalFunctionDescribe(mActivity).getTiger_level();
                        }
                        mDialog = CustomDialog.createOneButtonDialogWithExit(mActivity,
                                "老虎等级", tiger_grade, "我知道了", mDialogClickListener);
                        mDialog.show();
                        DfgaUtils.uploadEvent(getContext(), "wd_laohudengji");
                        break;
                    case R.id.game_scan:
                        // The camera permission comes first; login is checked only later, in
                        // clickGameScan.
                        PermissionHelper.requestCameraPermission(getActivity(), new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> denied, List<String> rationale) {
                                // Any denied permission, or any permission that needs a rationale,
                                // blocks the scan and shows a toast. Only a fully granted request
                                // continues.
                                if(denied.size()>0 || rationale.size()>0 ){
                                    ToastManager.getInstance().makeToast(mContext.getString(R.string.camera_permission_not), false);
                                }else{
                                    clickGameScan();
                                    DfgaUtils.uploadEvent(getContext(), "wd_saomadenglu");
                                }
                            }
                        });

                        break;
                    case R.id.my_order:
                        myOrderClick();
                        DfgaUtils.uploadEvent(getContext(), "wd_dingdan");
                        break;
                }
            }
        };
        mAvatarImg.setOnClickListener(noDoubleClickListener);
        mAvatarEdit.setOnClickListener(noDoubleClickListener);
        mUserName.setOnClickListener(noDoubleClickListener);
        mPersonInfoLayout.setOnClickListener(noDoubleClickListener);
        mSingDot.setOnClickListener(noDoubleClickListener);
        mMyPost.setOnClickListener(noDoubleClickListener);
        mSubscribe.setOnClickListener(noDoubleClickListener);
        mMyIMText.setOnClickListener(noDoubleClickListener);
        mFavorLayout.setOnClickListener(noDoubleClickListener);
        mMsgNotify.setOnClickListener(noDoubleClickListener);
        mMySettings.setOnClickListener(noDoubleClickListener);
        mMyOrder.setOnClickListener(noDoubleClickListener);
        mExchangeRedPacket.setOnClickListener(noDoubleClickListener);
        mGameScan.setOnClickListener(noDoubleClickListener);
        mRedPacketLayout.setOnClickListener(noDoubleClickListener);
        mTigerTicketLayout.setOnClickListener(noDoubleClickListener);
        mBbsCreditsLayout.setOnClickListener(noDoubleClickListener);
        mTigerGradeLayout.setOnClickListener(noDoubleClickListener);
    }

    /*
    * 扫描登录
    * */
    private void clickGameScan() {
        // The scan is started through the activity, so its result comes back as request
        // REQUEST_CODE_SCANCODE in onActivityResult.
        if (checkLogin()) {
            ScanCodeSDK.getInstance().startScanCode(getActivity(), REQUEST_CODE_SCANCODE, false, ScanCodeSDK.SCREEN_ORIENTATION_PORT);
        } else {
            doLogin();
        }
    }

    /*
    * 兑换红包
    * */
    private void clickExchangeRedPacket() {
        // Needs login and a bound phone. A logged-in user with no phone on record is sent to phone
        // binding instead of the exchange screen.
        if (checkLogin()) {
            if (!TextUtils.isEmpty(UserUtils.getUserPhone(mActivity))) {
                startActivity(ExchangeRedPacketActivity.getStartIntent(mActivity));
            } else {
                startActivity(BindingPhoneOrEmailActivity.getBindingPhoneOrEmailLaunchIntent(mActivity, "PHONE"));
            }
        } else {
            doLogin();
        }
    }

    /**
     * Unlike the other handlers, this calls the login SDK directly rather than through doLogin;
     * both do the same thing.
     */
    private void myOrderClick() {
        if (checkLogin()) {
            startActivity(ShopMyActivity.getStartIntent(mActivity));
        } else {
            UserUtils.showLoginSDK(mActivity);
        }
    }

    private void myPostsTextViewOnClick() {
        if (checkLogin()) {
            startMyPostsListActivity();
        } else {
            doLogin();
        }
    }

    private void startMyPostsListActivity() {
        startActivity(MyPostsActivity.getStartIntent(mActivity));
    }

    private void myCollectsTextViewOnClick() {
        if (checkLogin()) {
            startMyCollectPostsActivity();
        } else {
            doLogin();
        }
    }

    private void startMyCollectPostsActivity() {
        startActivity(CollectActivity.getStartIntent(mActivity));
    }


    /**
     * Opens the sign-in list for a result. The SIGN_CODE branch of onActivityResult then redraws
     * the sign entry.
     */
    private void mySignBtnOnClick() {
        if (checkLogin()) {
            UserBean user = AccountManager.getInstance().getCurrentAccount(mActivity);
            String phone = user.getCellphone();
            // The account stores a placeholder string when no phone is bound; it is mapped to
            // empty so hasBindPhone sees no phone.
            phone = TextUtils.equals(phone, getString(R.string.phone_unbind)) ? "" : phone;
            // hasBindPhone receives the hint text to use when no phone is bound, and the sign list
            // opens only when it returns true.
            if (UserUtils.hasBindPhone((BaseActivity) mActivity, phone, getString(R.string.bind_phone_can_get_ticket))) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MySignInfoListActivity.class);
                // Ticket count and sign-in state come from the cached profile when there is one.
                // Otherwise they come from the fallback fields that UPDATE_HUQUAN keeps.
                if (mPersonalCenterBean != null) {
                    intent.putExtra("ticket", mPersonalCenterBean.tigerTicketCount);
                    intent.putExtra("signEnable", mPersonalCenterBean.canSignIn);
                } else {
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("signEnable", signEnable);
                }
                // SIGN_CODE is 101, not 100, so this result is never taken for a scan result.
                startActivityForResult(intent, SIGN_CODE);
            }
        } else {
            doLogin();
        }
    }

    /**
     * The avatar URL passed on carries the same random-number suffix as the one updateView loads,
     * so both screens use the same URL.
     */
    private void userInfoOnClick() {
        if (checkLogin()) {
            UserBean user = AccountManager.getInstance().getCurrentAccount(mActivity);
            // user comes from AccountManager; it is not null-checked here, unlike in updateView.
            startActivity(EditUserInfoActivity.getStartIntent(mActivity, user.getNickname(), user.getHeadImg() + SharedPreferencesManager.getAvaterRandomNum(mActivity)));
            DfgaUtils.uploadEvent(getContext(), "wd_xiugai");
        } else {
            doLogin();
        }
    }

    private void msgNotifyClick() {
        if (checkLogin()) {
            DfgaUtils.uploadEvent(getContext(), "wd_tixing");
            startActivity(MyNotifyActivity.getLaunchIntent(mActivity));
        } else {
            doLogin();
        }
    }

    private void myImBtnOnClick() {
        if (checkLogin()) {
            startActivity(ImMainActivity.getLaunchIntent(mActivity));
            DfgaUtils.uploadEvent(getContext(), "wd_liaotian");
        } else {
            doLogin();
        }
    }

    /**
     * Fallback sign-in values used when mPersonalCenterBean is null. Only UPDATE_HUQUAN changes
     * them, setting the parsed ticket total and disabling sign-in.
     */
    private int ticket = 0;
    private boolean signEnable = true;

    /**
     * Single place where profile data reaches the views. isLogin picks between the reset path and
     * the fill path, and result may be null on either path.
     */
    public void updateView(PersonalCenterBean result, boolean isLogin) {
        // The task callback can run after the fragment is detached; touching resources or views
        // then would fail, so it returns early.
        if (!isAdded()) {
            return;
        }
        // The exchange row follows the server flag on both paths, but only when a result is
        // present; with null it keeps its last visibility.
        if (result != null) {
            if (!result.show_redpkt_ex) {
                mExchangeRedPacketLayout.setVisibility(View.GONE);
            } else {
                mExchangeRedPacketLayout.setVisibility(View.VISIBLE);
            }
        }
        // Logged-out reset: clears the cache, so checkLogin fails from now on, and shows the
        // default avatar, the login prompt and zero counters.
        if (!isLogin) {
            mPersonalCenterBean = null;
            mAvatarImg.setImageResource(R.drawable.icon_default_avatar);
            if (mAvatarEdit.getVisibility() == View.VISIBLE) {
                mAvatarEdit.setVisibility(View.GONE);
            }
            mUserName.setText(getString(R.string.click_login));
            mUserId.setText("");
            mUserId.setVisibility(View.GONE);
            mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null, getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_notify), null,
                    getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
            mGrade.setText(String.valueOf(0));
            mBbsLevel.setText(String.valueOf(0));
            mTigerTicketCount.setText(String.valueOf(0));
            mRedPacket.setText(String.valueOf(0));
            mGameRecordLayout.setVisibility(View.GONE);
            mRedPacketNum.setText(String.valueOf(0));
            setNotifyRedDot();

        } else {
            // Logged in: nothing changes unless both the fetched result and the stored account are
            // present.
            UserBean user = AccountManager.getInstance().getCurrentAccount(mActivity);
            if (result != null && user != null) {
                // Appends the stored random number to the avatar URL, so the URL changes whenever
                // that number changes. This changes the result object in place before it is
                // cached.
                result.avatarUrl += SharedPreferencesManager.getAvaterRandomNum(mActivity);
                mPersonalCenterBean = result;
                saveAdminId(mPersonalCenterBean);
                // The same object is also shared through a static field on MyApplication, so later
                // edits to the cached bean show there too.
                MyApplication.mGlobalUserPostFriends = mPersonalCenterBean;

                if (!StringUtils.isNullOrEmpty(mPersonalCenterBean.avatarUrl)) {
                    ImageLoaderUtils.getInstance().loadImage(getActivity(), mLoader, mAvatarImg, mPersonalCenterBean.avatarUrl);
                } else {
                    mAvatarImg.setImageResource(R.drawable.icon_default_avatar);
                }
                if (mAvatarEdit.getVisibility() != View.VISIBLE) {
                    mAvatarEdit.setVisibility(View.VISIBLE);
                }
                mUserName.setText(user.getNickname());
                mUserId.setText(getString(R.string.personal_uid, String.valueOf(user.getUserId())));
                mUserId.setVisibility(View.VISIBLE);
                if (mPersonalCenterBean.canSignIn) {
                    mSingDot.setText("签到");
                    mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.game_reddot), null);
                } else {
                    mSingDot.setText("已签到");
                    mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                mMyPost.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_post), null,
                        getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                setNotifyRedDot();

                mGrade.setText(getStringRes(R.string.user_grade, mPersonalCenterBean.mBrand));
                mBbsLevel.setText(mPersonalCenterBean.mBbsLevelUser);
                mTigerTicketCount.setText(String.valueOf(mPersonalCenterBean.tigerTicketCount));
                mRedPacket.setText(String.valueOf(mPersonalCenterBean.mRedPacketNum));
                mGameRecordLayout.setVisibility(View.GONE);
                mRedPacketNum.setText(String.valueOf(mPersonalCenterBean.mRedPacketNum));
            }
        }
        // Casts the host to MainTabActivity, so this fragment only works inside that activity.
        if (mActivity != null) {
            ((MainTabActivity) mActivity).personNewNotify();
        }
    }

    /**
     * Copies every record except those whose app id equals 10021 or 10020 into a new list. An
     * empty filtered list hides the section; otherwise it becomes a horizontal list.
     */
    private void setGameRecord(List<FriendInfoBean.GameRecordBean> gameRecord) {
        List<FriendInfoBean.GameRecordBean> tmpRecords = new ArrayList<>();
        for (FriendInfoBean.GameRecordBean record : gameRecord) {
            // a - id != 0 is true exactly when id differs from a, so a record is kept only when
            // its id matches neither value.
            if ((10021 - record.getAppId() != 0 && 10020 - record.getAppId() != 0)) {
                tmpRecords.add(record);
            }
        }
        if (tmpRecords != null && tmpRecords.size() > 0) {
            mGameRecordLayout.setVisibility(View.VISIBLE);
            mPersonGamesTextView.setText(getStringRes(R.string.my_games));
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mGameRecyclerView.setLayoutManager(manager);
            GameRecordAdapter adapter = new GameRecordAdapter(mActivity, tmpRecords);
            mGameRecyclerView.setAdapter(adapter);
        } else {
            mGameRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the two badge rows from the stored NotifyRedDot. With nothing stored it returns and
     * leaves both rows as they are.
     */
    private void setNotifyRedDot() {
        NotifyRedDot dot = SharedPreferencesManager.getNotifyRedDot(mActivity);
        if (dot == null) {
            return;
        }


        // The message row shows the red-dot arrow when there is a new private message or a new
        // invite.
        if (dot.isHas_new_pm() || dot.isHas_new_invite()) {
            mMyIMText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null,
                    getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
        } else {
            mMyIMText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_message), null,
                    getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
        }


        // The notify row shows the red-dot arrow if any one of its five flags is set; otherwise it
        // shows the plain arrow.
        if (dot.isBbs_new_prompt() || dot.isBbs_new_giftcode() || dot.isPlatform_message() || dot.isUser_message() || dot.isSafe_notify()) {
            mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_notify), null,
                    getResources().getDrawable(R.drawable.game_red_dot_right_arrow), null);
        } else {
            mMsgNotify.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_notify), null,
                    getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
        }
    }

    /**
     * Read-modify-write of the stored BBS parameters: only the group admin id is replaced with the
     * one from the profile.
     */
    private void saveAdminId(PersonalCenterBean mPersonalCenterBean) {
        if (mPersonalCenterBean != null) {
            BBSCommonParam oldBBSCommonParam = SharedPreferencesManager.getBBSCommonParam(mContext.getApplicationContext());
            oldBBSCommonParam.getGroup().setAdminid(mPersonalCenterBean.adminid);
            SharedPreferencesManager.saveBBSCommonParam(mContext.getApplicationContext(), oldBBSCommonParam);
        }
    }

    /**
     * Passes the cached profile to settings, which is null when no profile has been fetched.
     */
    private void startSettingActivity() {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        intent.putExtra("KEY_PERSONALCENTERBEAN", mPersonalCenterBean);
        startActivity(intent);
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can run only once; the field
     * keeps the newest one for onPause.
     */
    private void getUserInfo() {
        mGetUserInfoTask = new GetUserInfoTask(mActivity);
        AsyncTaskUtils.executeTask(mGetUserInfoTask);
    }

    /**
     * True only when the user is logged in and a profile has already been cached by updateView.
     */
    public boolean checkLogin() {
        return UserUtils.checkLogin(mActivity) ? mPersonalCenterBean != null : false;
    }

    public void doLogin() {
        UserUtils.showLoginSDK(mActivity);
    }

    /**
     * Shared by all four info dialogs; it closes whichever dialog mDialog currently holds.
     */
    private NoDoubleClickListener mDialogClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the views
     * can be updated directly.
     */
    public void onEventMainThread(ActionEvent<String> event) {
        switch (event.getEventType()) {
            case LOGIN_OUT:
                updateView(null,false);
                mPullToRefreshScrollView.scrollTo(0, 0);
                break;
            case UPDATE_USER_INFO:
                if (UserUtils.checkLogin(mActivity)) {
                    getUserInfo();
                }
                break;
            case UPDATE_USER_AVATAR:
                UserBean user = AccountManager.getInstance().getCurrentAccount(mActivity);
                ImageLoaderUtils.getInstance().loadImage(getActivity(), mLoader, mAvatarImg, user.getHeadImg() + SharedPreferencesManager.getAvaterRandomNum(mActivity));
                LogUtils.d("-----------test tiger from event-------------", "update avater");
                break;
            case UPDATE_NICKNAME:
                String nickName = event.getMessage();
                mUserName.setText(nickName);
                break;
            // Sets the ticket total sent after signing in and marks sign-in as done, both in the
            // cache and in the fallback fields. A message that does not parse leaves the total at
            // 0.
            case UPDATE_HUQUAN:
                String ticket = event.getMessage();
                int total = 0;
                try {
                    total = Integer.parseInt(ticket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPersonalCenterBean.tigerTicketCount = total;
                mPersonalCenterBean.canSignIn = false;
                this.ticket = total;
                this.signEnable = false;
                mSingDot.setText("");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.common_right_arrow_btn), null);
                break;
            case REFRESH_REDDOT:
                setNotifyRedDot();
                break;
            case UPDATE_SLIVER_COIN:
                if (UserUtils.checkLogin(mActivity)) {
                    getUserInfo();
                }
                break;
            // Stores the flag parsed from the message on the cached profile; Boolean.valueOf gives
            // true only for "true", ignoring case.
            case UPDATE_CHECK:
                mPersonalCenterBean.mNeedCheck = Boolean.valueOf(event.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Handles the sign-in list result and the scan result that MainTabActivity passes on. The two
     * request codes differ, so at most one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan branch acts only when data is non-null.
        if (SIGN_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // Redraws the sign entry from the cached flag; the sign list result itself carries no
            // data that is read here.
            if (mPersonalCenterBean != null && mPersonalCenterBean.canSignIn) {
                mSingDot.setText("去签到");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.game_reddot), null);
            } else {
                mSingDot.setText("已签到");
                mSingDot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        // transferScanData turns the returned Intent into the scanned string, which CheckQR then
        // checks with the server.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCANCODE) {
            String url = ScanCodeSDK.getInstance().transferScanData(data);
            AsyncTaskUtils.executeTask(new CheckQR(), new String[]{url});
        }
    }


    /**
     * Cancels the fetch when the fragment leaves the foreground; onResume starts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        AsyncTaskUtils.cancelTask(mGetUserInfoTask);
    }

    /**
     * Unregistering here pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UserUtils.releaseUser();
    }

    /**
     * Downloads the profile in the background and maps the outcome in onPostExecute to updateView,
     * logout or a toast.
     */
    private class GetUserInfoTask extends PriorityAsyncTask<Object, Void, Result<PersonalCenterBean>> {

        /**
         * This field shadows the fragment's mContext, so the task uses the activity passed at
         * construction.
         */
        private Context mContext;

        public GetUserInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Object... params) {
            PersonOwersDownloader downloader = new PersonOwersDownloader(mContext);
            return downloader.getUserPersonalCenter();
        }

        @Override
        protected void onPostExecute(Result<PersonalCenterBean> result) {
            super.onPostExecute(result);
            // A valid result is shown only if the user is still logged in, since they may have
            // logged out while the request ran.
            if (result != null && result.isHasReturnValidCode()) {
                if (UserUtils.checkLogin(mContext)) {
                    updateView(result.getResult(), true);
                }
            } else if (result != null && result.getErrorCode() == 6) {
                // Error code 6 logs the user out and resets the view with whatever the result
                // holds.
                UserUtils.logOut(mContext);
                updateView(result.getResult(), false);
            } else {
                // Other failures: a logged-in user who already has cached data keeps it and sees a
                // toast. Otherwise, for example on a failed first fetch, the user is logged out.
                if (UserUtils.checkLogin(mContext) && mPersonalCenterBean != null) {
                    ToastManager.getInstance().makeToast(getStringRes(R.string.get_userinfo_fail), false);
                } else {
                    UserUtils.logOut(mContext);
                }
            }
            // Closes a pull-to-refresh that is in progress, whatever the outcome.
            if (mPullToRefreshScrollView.isRefreshing()) {
                mPullToRefreshScrollView.refreshComplete();
            }
            // Runs after every fetch, successful or not.
            AccountManager.getInstance().sdkValidate(getActivity());
        }
    }

    /**
     * Checks a scanned code with the server. For a login code it starts BindQR with the same
     * string; other outcomes end in a toast.
     */
    private class CheckQR extends PriorityAsyncTask<String, Void, UserResult<QRBean>> {

        /**
         * Set in doInBackground and read in onPostExecute, so BindQR gets the exact scanned
         * string.
         */
        private String qr;

        @Override
        protected UserResult<QRBean> doInBackground(String... params) {
            qr = params[0];
            AccountLikeDownloader downloader = new AccountLikeDownloader(getContext());
            return downloader.checkQR(qr);
        }

        @Override
        protected void onPostExecute(UserResult<QRBean> result) {
            // Skips the toast and the follow-up task when the host activity is closing.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }

            // No response at all, or a response without a result, counts as a network failure. The
            // server message is shown when it has one.
            if (result != null) {
                if (result.getResult() != null) {
                    // Each non-zero code shows the server message, or a fixed default text when
                    // the message is empty.
                    switch (result.getCode()) {
                        case 0:
                            // A successful check alone is not enough: only a code flagged as a
                            // login QR is bound.
                            if (result.getResult().isLoginQR()) {
                                AsyncTaskUtils.executeTask(new BindQR(), new String[]{qr});
                            } else {
                                ToastManager.getInstance().makeToast("您扫描的不是正确的登录二维码", false);
                            }
                            break;
                        case 100022:
                            ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "用户不一致" : result.getMsg(), false);
                            break;
                        case 102:
                            ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "二维码已经失效" : result.getMsg(), false);
                            break;
                        case 10011:
                            ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "订单不存在" : result.getMsg(), false);
                            break;
                        case 10021:
                            ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "客户端不一致" : result.getMsg(), false);
                            break;
                        default:
                            ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "扫描失败，请重试" : result.getMsg(), false);
                            break;
                    }
                } else {
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "联网失败，请重试" : result.getMsg(), false);
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
        }
    }

    /**
     * Second step of scan login: it sends the scanned string to bind the PC session, then reports
     * the outcome in a toast.
     */
    private class BindQR extends PriorityAsyncTask<String, Void, UserResult> {

        @Override
        protected UserResult doInBackground(String... params) {
            AccountLikeDownloader downloader = new AccountLikeDownloader(getContext());
            return downloader.bindQR(params[0]);
        }

        @Override
        protected void onPostExecute(UserResult result) {
            // Same guard as CheckQR: no toast while the host activity is closing.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }
            if (result != null) {
                // Code 0 shows a success toast. 102 and any other code show the server message or
                // a fixed default. A null result shows the network error.
                switch (result.getCode()) {
                    case 0:
                        ToastManager.getInstance().makeToast("PC登录成功", true);
                        break;
                    case 102:
                        ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "二维码已经失效" : result.getMsg(), false);
                        break;
                    default:
                        ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? "扫描失败，请重试" : result.getMsg(), false);
                        break;
                }
            } else {
                ToastManager.getInstance().makeToast("联网失败，请重试", false);
            }
        }
    }
}

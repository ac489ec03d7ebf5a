/*
 * Builds the settings screen and handles its taps. Initialization runs in a fixed order: register
 * on the EventBus, fill in the views, then attach the click listener. A single shared click
 * listener dispatches on the tapped view's id to the actions behind the buttons: back, update
 * check, sharing, privacy, about, push toggle, parental care and logout. The cached
 * isNewestVersion flag lets repeated update taps skip the network check. Logout clears the account
 * and posts a LOGIN_OUT event, so any other screen subscribed to the EventBus can react to it.
 */
package com.tortatix.tiger.module.setting;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkHelper;
import com.umeng.message.PushAgent;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.CustomShareInterfaceUtils;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ShareBean;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.module.upgrade.util.UpgradeHelper;
import com.tortatix.tiger.share.ShareHelper;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.Type;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 设置页面
 */
@ViewMapping(id = R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    /** topbar的标题 */
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.setting_check_update)
    private LinearLayout mCheckUpdateBtn;

    @ViewMapping(id = R.id.setting_update_tips)
    private TextView mUpdateTipsTextView;

    @ViewMapping(id = R.id.setting_recommend)
    private TextView mRecommendBtn;

    @ViewMapping(id = R.id.share_page)
    private View mSharePageLayout;

    private ShareHelper mShareHelper;

    @ViewMapping(id = R.id.setting_about)
    private TextView mAboutBtn;

    @ViewMapping(id = R.id.setting_logout)
    private TextView mLogoutBtn;

    /** 拒绝/接收消息推送. */
    @ViewMapping(id = R.id.setting_push)
    private TextView mPushSwitch;

    /** 版本是否是最新版本标志 */
    private boolean isNewestVersion;

    /** 推送 */
    private PushAgent mPushAgent;

    /** 隐私 */
    @ViewMapping(id = R.id.privacy)
    private TextView mPrivacy;

    /** 家长关护 */
    @ViewMapping(id = R.id.parents_care)
    private TextView mParentsCare;

    /**
     * 点击事件
     * <p/>
     * 防快速点击
     */
    private NoDoubleClickListener mNoDoubleClickListener;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // A registration failure is only printed, so the views and listeners are still set up.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before initListener; the listener reads mPushSwitch.isSelected(),
        // which initView seeds from the saved push status.
        initView();
        initListener();
    }

    private void initView() {
        //标题设置
        mTopTitleTextView.setText(R.string.setting);
        //版本号设置
        mUpdateTipsTextView.setText(getAppVersionName());
        //如果是谷歌渠道隐藏检查更新
        if (Constants.FOR_GOOGLE_CHANNEL) ViewUtils.goneView(mCheckUpdateBtn);

        // The logout entry shows only while a user is logged in, so loginOut is reachable only
        // from a logged-in state.
        if (!UserUtils.checkLogin(this)) {
            ViewUtils.goneView(mLogoutBtn);
        } else {
            ViewUtils.showView(mLogoutBtn);
        }

        // 根据保存的推送状态设置开关
        if (SharedPreferencesManager.getPushStatus(mApp, true)) {
            mPushSwitch.setSelected(true);
        } else {
            mPushSwitch.setSelected(false);
        }

        // 分享
        ShareManager shareManager = ShareManager.getInstance(this);
        // The ShareManager singleton gets a custom share interface built from this activity's
        // loading helper and a new downloader. It receives a fresh one on each initView call.
        AppServerDownloader downloader = new AppServerDownloader(this);
        shareManager.setCustomShareInterface(CustomShareInterfaceUtils.getCustomShareInterface(this, mLoadingHelper, downloader));
        // The share panel starts hidden; only the recommend tap reveals it, through showOrDismiss.
        mShareHelper = new ShareHelper(Type.SETTING, this, mSharePageLayout);
        mSharePageLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to ShareManager so that a share started from the panel can
        // complete its callback in this activity.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initListener() {
        // The listener is built once and reused, so calling initListener again only rebinds the
        // same instance.
        if (mNoDoubleClickListener == null) {
            mNoDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    switch (v.getId()) {
                        case R.id.top_return:
                            // 返回
                            finish();
                            break;

                        // isNewestVersion starts false, so the first tap always runs checkVersion.
                        // Only after onNewestVersion fires do later taps show the "latest" toast
                        // without checking again.
                        case R.id.setting_check_update:
                            // 检查更新
                            if (isNewestVersion) {
                                // 是最新版本
                                ToastManager.getInstance().makeToast(getString(R.string.upgrade_latest), false);
                            } else {
                                // 非最新版本，需要检查一遍
                                checkVersion();
                            }
                            break;

                        case R.id.setting_recommend:
                            //分享
                            showShareView();
                            break;

                        case R.id.privacy:
                            //隐私
                            goToPrivacy();
                            break;

                        case R.id.setting_about:
                            // 关于
                            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                            startActivity(intent);
                            break;

                        case R.id.setting_push:
                            // The new state is flipped and saved first, then the push agent is
                            // brought in line with it. For example, a selected switch turns
                            // unselected and saves false, and disable() is called only if the
                            // agent is currently enabled.
                            mPushSwitch.setSelected(!mPushSwitch.isSelected());
                            SharedPreferencesManager.setPushStatus(mApp, mPushSwitch.isSelected());
                            // The agent is fetched on the first toggle only and kept in the field
                            // for later toggles.
                            if (mPushAgent == null) {
                                mPushAgent = PushAgent.getInstance(mApp);
                            }
                            if (!mPushSwitch.isSelected()) {
                                if (mPushAgent != null && mPushAgent.isEnabled()) {
                                    mPushAgent.disable();
                                }
                            } else {
                                if (mPushAgent != null && !mPushAgent.isEnabled()) {
                                    mPushAgent.enable();
                                }
                            }
                            break;

                        case R.id.parents_care:
                            // 家长关护
                            goToParentsCare();
                            break;

                        case R.id.setting_logout:
                            // 退出登录
                            loginOut();
                            break;
                    }
                }
            };
        }

        // Every case in the switch needs its view bound here; a case whose view is not bound can
        // never be reached.
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
        mCheckUpdateBtn.setOnClickListener(mNoDoubleClickListener);
        mRecommendBtn.setOnClickListener(mNoDoubleClickListener);
        mAboutBtn.setOnClickListener(mNoDoubleClickListener);
        mLogoutBtn.setOnClickListener(mNoDoubleClickListener);
        mPushSwitch.setOnClickListener(mNoDoubleClickListener);
        mPrivacy.setOnClickListener(mNoDoubleClickListener);
        mParentsCare.setOnClickListener(mNoDoubleClickListener);
    }

    /**
     * 家长关护
     */
    private void goToParentsCare() {
        // Opens the parental-care page inside the app's own web view activity.
        Intent intent = WebViewActivity.getStartIntent(this, "http://www.publisher.example/jiazhang");
        startActivity(intent);
    }

    /**
     * 隐私
     */
    private void goToPrivacy() {
        // Opens the privacy page the same way, inside WebViewActivity.
        Intent intent = WebViewActivity.getStartIntent(this, "http://www.gameportal.example/privacy.html");
        startActivity(intent);
    }

    /**
     * 分享页
     */
    private void showShareView() {
        // A new share bean is built on each tap with fixed title, content and link text. The image
        // path is left empty.
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("掌游App 轻动指尖应有尽有，猛戳下载！");
        shareBean.setContent("掌游游戏App，精品游戏资讯、礼包应有尽有，赶快来看看吧！");
        shareBean.setImgPath("");
        shareBean.setUrl("http://www.gameportal.example/app.html");
        mShareHelper.setShareBean(shareBean);

        // The same method both opens and closes the panel, so a second tap on recommend hides it
        // again.
        mShareHelper.showOrDismiss();
    }

    /** 检查是否需要升级 */
    private void checkVersion() {
        // onForceClose does nothing here; only onNewestVersion changes this screen's state.
        UpgradeHelper upgradeHelper = new UpgradeHelper(this, new UpgradeHelper.OnApkUpgradeChecked() {

            @Override
            public void onForceClose() {
            }

            @Override
            public void onNewestVersion() {
                // Setting the flag makes later update taps skip the check. The tips text then
                // shows the newest-version message instead of the version name.
                isNewestVersion = true;
                mUpdateTipsTextView.setText(getResources().getString(R.string.newest_version));
            }
        });
        upgradeHelper.start(true);
    }

    /**
     * 退出当前账号
     */
    private void loginOut() {
        // Without a connection the method shows a retry toast and returns, leaving the account and
        // the screen as they were.
        if (!NetworkHelper.getInstance(this).isConnected()) {
            ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
            return;
        }

        // The account is cleared before the event is posted, so subscribers handling LOGIN_OUT see
        // the logged-out state.
        AccountManager.getInstance().logout(mApp);
        //发送退出登陆的event
        ActionEvent<Bundle> actionEvent = new ActionEvent<Bundle>(ActionType.LOGIN_OUT);
        EventBus.getDefault().post(actionEvent);

        // Drops the cached global friend list so the next user cannot see the previous account's
        // data.
        MyApplication.mGlobalUserPostFriends = null;

        finish();
    }

    /**
     * 获取应用版本名
     */
    private String getAppVersionName() {
        // Starts as an empty string, so a failed package lookup leaves the version label blank
        // instead of failing.
        String verName = "";
        try {
            PackageManager packageManager = getPackageManager();
            // Flags 0 asks for the basic package info only; versionName is part of that.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }
}

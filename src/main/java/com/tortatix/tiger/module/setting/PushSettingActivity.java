/*
 * Shows and changes two server-side push switches for the logged-in user: the reply switch
 * (mPushSwitch) and the filecast switch (mGameSwitch). Each onResume reads whether the system lets
 * the app post notifications, sets the switches and the status text from that and the login state,
 * and, if the user is logged in, fetches personal-center data in the background. That data is
 * stored in the shared static MyApplication.mGlobalUserPostFriends, which also decides the switch
 * positions. Toggling a switch saves the requested state in a field and starts a task that sends
 * it to the server. If the server rejects it, the switch flips back and a toast is shown.
 */
package com.tortatix.tiger.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.ShSwitchView;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.PermissionManagementUtil;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 通知设置类
 *
 */
@ViewMapping(id = R.layout.activity_push_setting)
public class PushSettingActivity extends BaseActivity {

    /**
     * System-level notification permission for the app. It is re-read on every onResume, and it
     * gates both the switches and the permission dialog in the row click handler.
     */
    private boolean mPushEnable = false;
    /**
     * Created on the first click that needs the system permission page. Both click paths then
     * reuse it.
     */
    private PermissionManagementUtil mPermissionManagementUtil;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    /**
     * Latest requested switch states. The tasks read these fields when they run instead of taking
     * a copy, so they send and compare against the value set most recently.
     */
    private boolean mPushSwitchStatus;
    private boolean mGameSwitchStatus;

    /**
     * 返回按钮
     */
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    /**
     * 推送服务
     */
    @ViewMapping(id = R.id.status)
    private TextView mStatusText;

    /**
     * 推送设置
     */
    @ViewMapping(id = R.id.push_switch)
    private ShSwitchView mPushSwitch;

    /**
     * 游戏设置
     */
    @ViewMapping(id = R.id.game_switch)
    private ShSwitchView mGameSwitch;

    /**
     * Permission row. Its click goes straight to the system permission page, with no login or
     * permission check first.
     */
    @ViewMapping(id = R.id.push_permission)
    private LinearLayout mPushPermissionLayout;

    /**
     * 游戏推送控制界面
     */
    @ViewMapping(id = R.id.get_game_push)
    private LinearLayout mGameSwitchLayout;

    /**
     * 贴吧推送控制界面
     */
    @ViewMapping(id = R.id.get_forum_push)
    private LinearLayout mPushSwitchLayout;

    private GetUserInfoTask mGetUserInfoTask;

    /**
     * A null context throws IllegalArgumentException instead of failing later inside the Intent
     * constructor.
     */
    public static void startActivity(Context context) {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, PushSettingActivity.class);
            context.startActivity(intent);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initView();
        setViewsAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so that a change made on the system permission page is picked
        // up when the user comes back.
        mPushEnable = ((NotificationManagerCompat.from(getApplicationContext())).areNotificationsEnabled());
        setPushSwitchState();
        // When the user is not logged in, no fetch is made and the switches stay locked by
        // setPushSwitchState.
        if (AccountManager.getInstance().isHasLogin(this)) {
            getUserInfo();
        }
    }

    private void initView() {
        mTopTitleTextView.setText(R.string.push_setting);
    }

    /**
     * 设置点击事件
     */
    private void setViewsAction() {
        // Both switch listeners pass the new state to their click method, which sends it to the
        // server.
        mPushSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean status) {
                pushSwitchClick(status);
            }
        });

        mGameSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean status) {
                gameSwitchClick(status);
            }
        });

        initListener();
    }

    /**
     * The switches can toggle only when the user is logged in and notifications are allowed.
     * Otherwise the switches are locked and their rows become clickable, so a tap reaches the row
     * listener. For example, logged in with notifications off: the switches are locked, and
     * tapping a row opens the open-permission dialog.
     */
    private void setPushSwitchState() {
        if (AccountManager.getInstance().isHasLogin(this) && mPushEnable) {
            mPushSwitch.setCanSwitch(true);
            mGameSwitch.setCanSwitch(true);
            mPushSwitchLayout.setClickable(false);
            mGameSwitchLayout.setClickable(false);
        } else {
            mPushSwitch.setCanSwitch(false);
            mGameSwitch.setCanSwitch(false);
            mPushSwitchLayout.setClickable(true);
            mGameSwitchLayout.setClickable(true);
        }
        // The status text shows the system permission: grey "opened" text when allowed, orange
        // "closed" text when not.
        mStatusText.setText(getString(mPushEnable ? R.string.has_opened : R.string.has_closed));
        mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), mPushEnable ? R.color.color_cfcfcf : R.color.person_home_common_orange_color));

        // Until the personal-center data has been fetched, the cache is null and the switches keep
        // whatever position they already show.
        if (MyApplication.mGlobalUserPostFriends != null) {
            mPushSwitch.setOn(MyApplication.mGlobalUserPostFriends.push_switch_reply);
            mGameSwitch.setOn(MyApplication.mGlobalUserPostFriends.push_switch_filecast);
        }
    }

    private void pushSwitchClick(boolean status) {
        mPushSwitchStatus = status;
        AsyncTaskUtils.executeTask(new SetPushSwitchTask());
    }

    private void gameSwitchClick(boolean status) {
        mGameSwitchStatus = status;
        AsyncTaskUtils.executeTask(new SetGameSwitchTask());
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Builds one click listener on the first call and shares it across the return button, the
     * permission row and both switch rows, branching on the view id.
     */
    private void initListener() {

        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    switch (id) {
                        case R.id.top_return:
                            // 返回按钮
                            finish();
                            break;
                        case R.id.push_permission:
                        case R.id.get_forum_push:
                        case R.id.get_game_push:

                            // For the forum and game rows, login is checked first and then the
                            // system permission. When both pass, the click does nothing, which
                            // matches the state where setPushSwitchState makes these rows
                            // non-clickable.
                            if (id == R.id.get_forum_push || id == R.id.get_game_push) {
                                if (!AccountManager.getInstance().isHasLogin(PushSettingActivity.this)) {
                                    UserUtils.showLoginSDK(PushSettingActivity.this);
                                    break;
                                }
                                if (!mPushEnable) {
                                    // The confirm button opens the system permission page. The
                                    // cancel button gets a null listener.
                                    CustomDialog.createTwoBtnDialog(PushSettingActivity.this, getString(R.string.open_push_permission), getString(R.string.push_permission_content),
                                            getString(R.string.to_open), getString(R.string.cancel), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mPermissionManagementUtil == null) {
                                                        mPermissionManagementUtil = new PermissionManagementUtil(PushSettingActivity.this);
                                                    }
                                                    mPermissionManagementUtil.jumpPermissionPage();
                                                }
                                            }, null).show();
                                    break;
                                }
                            }else {
                                if (mPermissionManagementUtil == null) {
                                    mPermissionManagementUtil = new PermissionManagementUtil(PushSettingActivity.this);
                                }
                                mPermissionManagementUtil.jumpPermissionPage();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        mTopReturnBtn.setOnClickListener(mOnClickListener);
        mPushPermissionLayout.setOnClickListener(mOnClickListener);
        mPushSwitchLayout.setOnClickListener(mOnClickListener);
        mGameSwitchLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * 获取用户信息
     */
    private class GetUserInfoTask extends PriorityAsyncTask<Object, Void, Result<PersonalCenterBean>> {

        private Context mContext;

        public GetUserInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Object... params) {

            return new PersonOwersDownloader(mContext).getUserPersonalCenter();
        }

        @Override
        protected void onPostExecute(Result<PersonalCenterBean> result) {
            super.onPostExecute(result);

            // A valid result is stored only if the user is still logged in when it arrives, so a
            // logout during the fetch does not bring the cache back.
            if ((result != null && result.isHasReturnValidCode())) {
                if (UserUtils.checkLogin(mContext)) {
                    MyApplication.mGlobalUserPostFriends = result.getResult();
                    setPushSwitchState();
                }
            } else if (result != null && result.getErrorCode() == 6) {
                //sdk 过期
                UserUtils.logOut(mContext);
                // Error code 6 logs the user out, but the result's payload is still stored in the
                // cache and drawn.
                MyApplication.mGlobalUserPostFriends = result.getResult();
                setPushSwitchState();
            } else {
                // 获取失败
                if (UserUtils.checkLogin(mContext) && MyApplication.mGlobalUserPostFriends != null) {
                    // On any other failure, the user stays logged in with a toast only if they are
                    // logged in and a cached copy exists to fall back on. Otherwise they are
                    // logged out.
                    ToastManager.getInstance().makeToast(getString(R.string.get_userinfo_fail), false);
                } else {
                    UserUtils.logOut(mContext);
                }
            }
            // Runs after every branch, including failures.
            AccountManager.getInstance().sdkValidate(mContext);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        mGetUserInfoTask = new GetUserInfoTask(this);
        AsyncTaskUtils.executeTask(mGetUserInfoTask);
    }

    /**
     * 修改推送开关
     */
    private class SetPushSwitchTask extends PriorityAsyncTask<Void, Void, Result> {
        @Override
        protected Result doInBackground(Void... params) {
            return new PersonOwersDownloader(PushSettingActivity.this).getUserSetPushSwitch(1, mPushSwitchStatus ? 1 : 0);
        }

        @Override
        protected void onPostExecute(Result result) {
            // With a null result, the switch keeps the state the user chose and the cache is
            // unchanged. Only the re-enable below runs.
            if (result != null) {
                if (result.getCode() == 0) {
                    //修改成功
                    if (MyApplication.mGlobalUserPostFriends != null) {
                        // Updating the cache on success keeps the switch in the new position when
                        // setPushSwitchState redraws it later.
                        MyApplication.mGlobalUserPostFriends.push_switch_reply = mPushSwitchStatus;
                    }
                } else {
                    mPushSwitch.setOn(!mPushSwitchStatus);
                    // Shows the server message when there is one, otherwise a generic failure
                    // string.
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.set_forum_push_failed) : result.getMsg(), false);
                }
            }
            // Runs whether the request succeeded, failed or returned nothing.
            mPushSwitch.setEnabled(true);
        }
    }

    /**
     * 修改游戏推送开关
     */
    private class SetGameSwitchTask extends PriorityAsyncTask<Void, Void, Result> {
        @Override
        protected Result doInBackground(Void... params) {
            return new PersonOwersDownloader(PushSettingActivity.this).getUserSetPushSwitch(2, mGameSwitchStatus ? 1 : 0);
        }

        @Override
        protected void onPostExecute(Result result) {
            if (result != null) {
                if (result.getCode() == 0) {
                    //修改成功
                    if (MyApplication.mGlobalUserPostFriends != null) {
                        MyApplication.mGlobalUserPostFriends.push_switch_filecast = mGameSwitchStatus;
                    }
                } else {
                    mGameSwitch.setOn(!mGameSwitchStatus);
                    ToastManager.getInstance().makeToast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.set_forum_push_failed) : result.getMsg(), false);
                }
            }
            mGameSwitch.setEnabled(true);
        }
    }
}

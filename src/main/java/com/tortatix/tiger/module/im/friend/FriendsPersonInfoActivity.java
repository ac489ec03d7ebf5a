package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.GameRecordAdapter;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.manager.ImManager;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料页：头像、昵称、状态、游戏记录；可加好友（来源 source）、发消息、加入或移出聊天黑名单
 */
@ViewMapping(id = R.layout.activity_im_person_info)
public class FriendsPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_OPERATION_USER_ID = "key_Operation_user_id";
    private static final String KEY_SOURCE = "key_source";
    /**
     * handleUserChatBlackList 的 handleType：1 加入黑名单，2 移出黑名单
     */
    private static final int BLACK_LIST_ADD = 1;
    private static final int BLACK_LIST_REMOVE = 2;

    @ViewMapping(id = R.id.top_return)
    private TextView topReturn;
    @ViewMapping(id = R.id.top_title)
    private TextView topTitle;
    @ViewMapping(id = R.id.content_layout)
    private View contentLayout;
    @ViewMapping(id = R.id.avatar)
    private SimpleDraweeView avatar;
    @ViewMapping(id = R.id.nameText)
    private TextView nameText;
    @ViewMapping(id = R.id.statusText)
    private TextView statusText;
    @ViewMapping(id = R.id.game_record_list)
    private RecyclerView gameRecordList;
    @ViewMapping(id = R.id.operateLeft)
    private TextView operateLeft;
    @ViewMapping(id = R.id.operateRight)
    private TextView operateRight;
    @ViewMapping(id = R.id.blackText)
    private TextView blackText;

    private String mOperationUserId;
    private int mSource;
    private FriendInfoBean mFriendInfo;
    private final List<FriendInfoBean.GameRecordBean> mGameRecords = new ArrayList<>();

    public static Intent getStartIntent(Context context, String operationUserId) {
        return getStartIntent(context, operationUserId, 0);
    }

    private static Intent getStartIntent(Context context, String operationUserId, int source) {
        if (context == null || TextUtils.isEmpty(operationUserId)) {
            throw new IllegalArgumentException("context or operation is null !");
        }
        Intent intent = new Intent(context, FriendsPersonInfoActivity.class);
        intent.putExtra(KEY_OPERATION_USER_ID, operationUserId);
        intent.putExtra(KEY_SOURCE, source);
        return intent;
    }

    /**
     * @param source 好友申请的来源（0 昵称，1、2 手机或邮箱，3 通讯录，4 微博，5 对话，6 论坛）
     */
    public static void startActivity(Context context, String operationUserId, int source) {
        context.startActivity(getStartIntent(context, operationUserId, source));
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mOperationUserId = getIntent().getStringExtra(KEY_OPERATION_USER_ID);
        mSource = getIntent().getIntExtra(KEY_SOURCE, 0);
        topReturn.setVisibility(View.VISIBLE);
        topReturn.setOnClickListener(this);
        topTitle.setText(R.string.person_info);
        operateLeft.setOnClickListener(this);
        operateRight.setOnClickListener(this);
        blackText.setOnClickListener(this);
        gameRecordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        gameRecordList.setAdapter(new GameRecordAdapter(this, mGameRecords));
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mLoadingHelper.onCreateView(getLayoutInflater(), contentLayout);
        loadData();
    }

    private void loadData() {
        AsyncTaskUtils.executeTask(new ShowUserInfoTask());
    }

    private boolean isMe() {
        return AccountManager.getInstance().isHasLogin(this)
                && mOperationUserId.equals(String.valueOf(AccountManager.getInstance().getCurrentAccount(this).getUserId()));
    }

    private void showInfo() {
        avatar.setImageURI(mFriendInfo.getHeadImg());
        nameText.setText(mFriendInfo.getNickname());
        statusText.setText(mFriendInfo.getStatus());
        mGameRecords.clear();
        if (mFriendInfo.getGameRecordList() != null) {
            mGameRecords.addAll(mFriendInfo.getGameRecordList());
        }
        gameRecordList.getAdapter().notifyDataSetChanged();
        if (isMe()) {
            operateLeft.setVisibility(View.GONE);
            operateRight.setVisibility(View.GONE);
            blackText.setVisibility(View.GONE);
            return;
        }
        operateLeft.setVisibility(View.VISIBLE);
        operateRight.setVisibility(View.VISIBLE);
        blackText.setVisibility(View.VISIBLE);
        operateLeft.setText(R.string.send_message);
        if (mFriendInfo.isFriends()) {
            operateRight.setText(R.string.added);
            operateRight.setEnabled(false);
        } else {
            operateRight.setText(mFriendInfo.isInvited() ? R.string.invited : R.string.add);
            operateRight.setEnabled(true);
        }
        blackText.setText(mFriendInfo.isUserChatBlackFlag() ? R.string.remove_black_list : R.string.add_black_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.operateLeft:
                if (mFriendInfo != null) {
                    new ImManager().launchChatDetail(this, mFriendInfo, null);
                }
                break;
            case R.id.operateRight:
                if (mFriendInfo != null && !mFriendInfo.isFriends()) {
                    CustomDialog.showInviteDialog(this, mSource, mOperationUserId, mSource);
                }
                break;
            case R.id.blackText:
                if (mFriendInfo != null) {
                    AsyncTaskUtils.executeTask(new HandleBlackListTask(
                            mFriendInfo.isUserChatBlackFlag() ? BLACK_LIST_REMOVE : BLACK_LIST_ADD));
                }
                break;
        }
    }

    private class ShowUserInfoTask extends PriorityAsyncTask<Void, Void, UserResult<FriendInfoBean>> {
        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            mLoadingHelper.showLoadingView(false);
        }

        @Override
        protected UserResult<FriendInfoBean> doInBackground(Void... params) {
            return new FriendDownloader(FriendsPersonInfoActivity.this).showUserInfo(mOperationUserId);
        }

        @Override
        protected void onPostExecute(UserResult<FriendInfoBean> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            if (result != null && result.isHasReturnValidCode() && result.getResult() != null) {
                mFriendInfo = result.getResult();
                mLoadingHelper.showContentView();
                showInfo();
            } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                mLoadingHelper.showRetryView(result.getMsg());
            } else {
                mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
            }
        }
    }

    private class HandleBlackListTask extends PriorityAsyncTask<Void, Void, UserResult> {
        private final int mHandleType;

        HandleBlackListTask(int handleType) {
            mHandleType = handleType;
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            return new FriendDownloader(FriendsPersonInfoActivity.this).handleBlackList(mOperationUserId, mHandleType);
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            if (result != null && result.getCode() == 0) {
                mFriendInfo.setUserChatBlackFlag(mHandleType == BLACK_LIST_ADD);
                showInfo();
            } else {
                ToastManager.getInstance().makeToast(result != null && !TextUtils.isEmpty(result.getMsg())
                        ? result.getMsg() : getString(R.string.handle_black_error), false);
            }
        }
    }

    public interface OnFriendInviteListener {
        void onFriendInvite(String message);
    }
}

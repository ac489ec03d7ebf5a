/*
 * Shows one scrolling list that mixes pending friend invites with the user's friends, and lets the
 * user accept or ignore an invite, open a chat, or delete a friend. Each load runs as a chain:
 * loadData clears the shared row list and starts GetInviteListTask. That task's result callback
 * appends the invite rows, updates the stored red-dot flag, then starts GetFriendListTask, which
 * appends the sorted friend rows and picks the content, empty or retry view. A load counter,
 * mLoadSeq, is copied into each fetch task when it is created, so results from a superseded load
 * are dropped. Row clicks start HandleInviteTask or RemoveFriendsTask; each one edits the same
 * list in place when it succeeds.
 */
package com.tortatix.tiger.module.im.friend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.daimajia.swipe.util.Attributes;
import com.github.promeg.pinyinhelper.Pinyin;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.BlankRecyclerView;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.im.adaptar.FriendInviteMixAdapter;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.bean.FriendInviteMixBean;
import com.tortatix.tiger.module.im.bean.InviteBean;
import com.tortatix.tiger.module.im.manager.ImManager;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ProgressUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListFragment extends BaseFragment {
    @ViewMapping(id = R.id.friend_list)
    BlankRecyclerView mRecyclerView;
    @ViewMapping(id = R.id.blackText)
    TextView mBlackText;
    @ViewMapping(id = R.id.ptr_layout)
    PtrFrameLayout mPtrFrameLayout;

    FriendInviteMixAdapter mFriendAdapter;
    /**
     * The one list the adapter renders. Invite rows come first, then friend rows, because
     * GetInviteListTask appends before it starts GetFriendListTask. The list is cleared and
     * refilled in place rather than replaced, so the adapter keeps its reference.
     */
    private List<FriendInviteMixBean> mFriendInviteMixBeans = new ArrayList<>();
    /**
     * Incremented on every loadData. Fetch tasks copy it into their own mSeq when they are
     * constructed and compare on completion. For example, two quick refreshes make it 1 then 2, so
     * a task created at 1 that finishes late sees 1 != 2 and returns without touching the list.
     */
    private int mLoadSeq;

    /**
     * Goes through NoDoubleClickListener so that repeated taps on the blacklist entry go through
     * its filtering before the blacklist screen is opened.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.blackText:
                    DfgaUtils.uploadEvent(mActivity, "heimingdan");
                    startActivity(BlackListActivity.getLaunchIntent(getActivity()));
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_list, null);
        ViewMappingUtils.mapView(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps the fragment from registering with EventBus a second time, since
        // register can be reached more than once over the fragment's life.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before loadData, because the task callbacks use mFriendAdapter,
        // mLoadingHelper and mPtrFrameLayout, which are set up here.
        initView();
        loadData();
    }

    @Override
    protected void setLoadingHelperViewActions() {
        super.setLoadingHelperViewActions();
        // Adds a full reload on top of the base loading-helper actions.
        loadData();
    }

    private void initView() {
        initPtrLayout();
        initLoadingView(mPtrFrameLayout);
        // Keeps sideways swipes on list rows from being read as a pull-to-refresh gesture.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mLoadingHelper.showLoadingView(false);
        mBlackText.setOnClickListener(mNoDoubleClickListener);
        initRecyclerView();
    }

    private void initPtrLayout() {
        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is already scrolled to the top, as the
                // library's default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        ViewUtils.initPtrFrameLayout(getActivity(), mPtrFrameLayout, ptrHandler);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mFriendAdapter = new FriendInviteMixAdapter(getActivity(), mFriendInviteMixBeans, new FriendInviteMixAdapter.OnFriendInviteMixClickListener() {
            @Override
            public void onInviteIgnoreClick(int position) {
                // Each row action checks connectivity first and shows a retry toast instead of
                // starting a request that cannot succeed.
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                    return;
                }
                // The size check ignores a stale position, for example when the list was just
                // cleared by a reload while a swipe menu was still open.
                if (mFriendInviteMixBeans.size() > position) {
                    InviteBean inviteBean = mFriendInviteMixBeans.get(position).getInviteBean();
                    if (inviteBean != null) {
                        // Sends the inviter's user id. Removing the row happens later in
                        // HandleInviteTask.onPostExecute, and only on success.
                        AsyncTaskUtils.executeTask(new HandleInviteTask(position, inviteBean.getUserId(), false));
                    }
                }
            }

            @Override
            public void onInviteAgreeClick(int position) {
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                    return;
                }
                if (mFriendInviteMixBeans.size() > position) {
                    InviteBean inviteBean = mFriendInviteMixBeans.get(position).getInviteBean();
                    if (inviteBean != null) {
                        AsyncTaskUtils.executeTask(new HandleInviteTask(position, inviteBean.getUserId(), true));
                    }
                }
            }

            @Override
            public void onChatClick(int position) {
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                    return;
                }
                if (mFriendInviteMixBeans.size() > position) {
                    FriendInfoBean friendInfoBean = mFriendInviteMixBeans.get(position).getFriendInfoBean();
                    if (friendInfoBean != null) {
                        DfgaUtils.uploadEvent(mActivity, "haoyouliebiao_liaotian");
                        // Only friend rows carry a FriendInfoBean, so a tap on an invite row at
                        // this position does nothing.
                        ImManager im = new ImManager();
                        im.launchChatDetail(getActivity(), friendInfoBean, null);
                    }
                }
            }

            @Override
            public void onFriendDelete(final int position) {
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(getString(R.string.net_error_retry_tips), false);
                    return;
                }
                DfgaUtils.uploadEvent(mActivity, "shanchuhaoyou");
                if (mFriendInviteMixBeans.size() > position) {
                    final FriendInfoBean friendInfoBean = mFriendInviteMixBeans.get(position).getFriendInfoBean();
                    if (friendInfoBean != null) {
                        // Asks for confirmation first. RemoveFriendsTask starts only from the
                        // dialog's delete button, and the friend's nickname is placed in the
                        // prompt text.
                        CustomDialog.createDoubleTitleDialogWithExit(getActivity(), getString(R.string.gameDetail),
                                getString(R.string.certain_delete_user_title, friendInfoBean.getNickname()), null, getString(R.string.delete), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The id is sent as the decimal string of the long user
                                        // id, and removeFriend matches it back in the same form.
                                        AsyncTaskUtils.executeTask(new RemoveFriendsTask(position, Long.toString(friendInfoBean.getUserId())));
                                    }
                                }).show();
                    }
                }
            }
        });
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mFriendAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // Single mode lets only one row's swipe menu be open at a time.
        mFriendAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mFriendAdapter);
        // A tap on empty list space, or on the refresh frame, closes any open swipe menu.
        mRecyclerView.setBlankListener(new BlankRecyclerView.BlankListener() {
            @Override
            public void onBlankClick() {
                mFriendAdapter.closeAllItems();
            }
        });
        mPtrFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendAdapter.closeAllItems();
            }
        });
    }

    private void loadData() {
        // Bumping the counter before the new task is created makes every task already in flight
        // stale.
        mLoadSeq++;
        // The list is cleared synchronously, but the adapter is not notified until
        // GetFriendListTask or a row action calls notifyDataSetChanged.
        if (mFriendInviteMixBeans != null && mFriendInviteMixBeans.size() > 0) {
            mFriendInviteMixBeans.clear();
        }
        // Only the invite fetch starts here. The friend fetch is chained from its onPostExecute,
        // so the two always run in that order.
        AsyncTaskUtils.executeTask(new GetInviteListTask());
    }

    private void setRedDot() {
        // Does nothing if no red-dot state has been stored yet.
        NotifyRedDot redDot = SharedPreferencesManager.getNotifyRedDot(getActivity());
        if (redDot == null) {
            return;
        }
        // The flag is reset, then set again only if at least one row's group name is the invite
        // group label. So if the last invite is accepted or ignored, the stored flag turns false.
        redDot.setHas_new_invite(false);
        if (mFriendInviteMixBeans != null && mFriendInviteMixBeans.size() > 0) {
            for (FriendInviteMixBean bean : mFriendInviteMixBeans) {
                // Invite rows are told apart by comparing the group label string, not by checking
                // for an InviteBean.
                if (bean.getGroupName().equals(getStringRes(R.string.friend_invite))) {
                    redDot.setHas_new_invite(true);
                    break;
                }
            }
        }
        // Saves the flag before posting, so handlers of these two events read the updated value.
        SharedPreferencesManager.saveNotifyRedDot(getActivity(), redDot);
        //抛事件 处理小红点
        EventBus.getDefault().post(new ActionEvent<String>(ActionType.HANDLE_INVITE));
        EventBus.getDefault().post(new ActionEvent<String>(ActionType.REFRESH_REDDOT));
    }

    private void removeInvite(String userId) {
        // Removes only the first row whose invite has this user id, then stops. Friend rows have a
        // null InviteBean and are skipped.
        for (int i = 0; i < mFriendInviteMixBeans.size(); i++) {
            InviteBean inviteBean = mFriendInviteMixBeans.get(i).getInviteBean();
            if (inviteBean != null && TextUtils.equals(inviteBean.getUserId(), userId)) {
                mFriendInviteMixBeans.remove(i);
                return;
            }
        }
    }

    private void removeFriend(String friendsId) {
        for (int i = 0; i < mFriendInviteMixBeans.size(); i++) {
            FriendInfoBean friendInfoBean = mFriendInviteMixBeans.get(i).getFriendInfoBean();
            if (friendInfoBean != null && Long.toString(friendInfoBean.getUserId()).equals(friendsId)) {
                mFriendInviteMixBeans.remove(i);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to balance the register done in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ActionEvent<String> event) {
        // Every ActionEvent<String> reaches this method on the main thread, and only
        // DIRECT_INVITE_SUCCESS triggers a reload.
        if (event.getEventType() == ActionType.DIRECT_INVITE_SUCCESS) {
            loadData();
        }
    }

    private class GetFriendListTask extends PriorityAsyncTask<Void, Void, UserResult<List<FriendInfoBean>>> {
        /**
         * Captured when the task object is built inside GetInviteListTask.onPostExecute, which by
         * then has already passed the same freshness check.
         */
        private final int mSeq = mLoadSeq;

        @Override
        protected UserResult<List<FriendInfoBean>> doInBackground(Void... params) {
            FriendDownloader downloader = new FriendDownloader(getActivity());
            return downloader.getFriendList();
        }

        @Override
        protected void onPostExecute(UserResult<List<FriendInfoBean>> result) {
            super.onPostExecute(result);
            // A stale or detached result returns before refreshComplete. The newer load's chain is
            // the one that ends the pull-to-refresh animation.
            if (mSeq != mLoadSeq || isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // New rows are added only when the call succeeded with a non-empty list. A failed or
            // empty response adds nothing, but the checks below still run.
            if (result != null && result.getCode() == 0 && result.getResult() != null && result.getResult().size() > 0) {
                List<FriendInfoBean> temp = new ArrayList<>();
                for (FriendInfoBean infoBean : result.getResult()) {
                    if (!TextUtils.isEmpty(infoBean.getNickname())) {
                        String nickname = infoBean.getNickname();
                        // Only the nickname's first character is converted to pinyin. Friends with
                        // an empty nickname keep whatever first letter they already had.
                        infoBean.setFirstLetter(Pinyin.toPinyin(nickname.charAt(0)));
                    }
                    temp.add(infoBean);
                }
                // Sorted by FriendInfoBean's own natural ordering, on a copy, before the rows are
                // wrapped.
                Collections.sort(temp);
                for (FriendInfoBean infoBean : temp) {
                    // Friend rows carry the friend group label and a null InviteBean, and they are
                    // appended after any invite rows already in the list.
                    FriendInviteMixBean bean = new FriendInviteMixBean(getStringRes(R.string.my_friend), infoBean, null);
                    mFriendInviteMixBeans.add(bean);
                }
                mFriendAdapter.notifyDataSetChanged();
                mLoadingHelper.showContentView();
            }
            // Counts invite rows as well, so a user with invites but no friends still sees the
            // content view.
            if (mFriendInviteMixBeans != null && mFriendInviteMixBeans.size() >= 1) {
                mLoadingHelper.showContentView();
            } else {
                // With no rows at all, a lost connection shows the network retry message.
                // Otherwise the list counts as truly empty and the empty-list message and icon are
                // shown.
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    mLoadingHelper.showRetryView(getString(R.string.friend_list_null), R.drawable.icon_friend_list_empty);
                }
            }
            // Runs on every fresh result, success or not, to end the pull-to-refresh animation.
            mPtrFrameLayout.refreshComplete();
        }
    }

    private class GetInviteListTask extends PriorityAsyncTask<Void, Void, UserResult<List<InviteBean>>> {
        /**
         * Captured in loadData right after the counter is bumped, so it matches until the next
         * loadData.
         */
        private final int mSeq = mLoadSeq;

        @Override
        protected UserResult<List<InviteBean>> doInBackground(Void... params) {
            FriendDownloader downloader = new FriendDownloader(getActivity());
            return downloader.getInviteList();
        }

        @Override
        protected void onPostExecute(UserResult<List<InviteBean>> result) {
            super.onPostExecute(result);
            // When stale, the friend fetch is not chained either, so an old load never adds friend
            // rows to a newer list.
            if (mSeq != mLoadSeq || isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (result != null && result.getCode() == 0 && result.getResult() != null && result.getResult().size() > 0) {
                for (InviteBean inviteBean : result.getResult()) {
                    FriendInviteMixBean bean = new FriendInviteMixBean(getStringRes(R.string.friend_invite), null, inviteBean);
                    mFriendInviteMixBeans.add(bean);
                }
            }
            // Runs even if the invite fetch failed. The flag then becomes false, because the list
            // was just cleared and has no invite rows.
            setRedDot();
            // The friend fetch is created here, after the invite rows are in the list, which keeps
            // invite rows ahead of friend rows.
            AsyncTaskUtils.executeTask(new GetFriendListTask());
        }
    }

    private class HandleInviteTask extends PriorityAsyncTask<Void, Void, UserResult<FriendInfoBean>> {
        int position;
        String inviterUserId;
        boolean isAccept;

        HandleInviteTask(int position, String inviterUserId, boolean isAccept) {
            this.position = position;
            this.inviterUserId = inviterUserId;
            this.isAccept = isAccept;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            int resId;
            if (isAccept) {
                resId = R.string.agree_invite_ing;
            } else {
                resId = R.string.ignore_invite_ing;
            }
            ProgressUtils.showProgress(getActivity(), getString(resId));
        }

        @Override
        protected UserResult<FriendInfoBean> doInBackground(Void... params) {
            FriendDownloader downloader = new FriendDownloader(getActivity());
            return downloader.handleInvite(inviterUserId, isAccept);
        }

        @Override
        protected void onPostExecute(UserResult<FriendInfoBean> result) {
            super.onPostExecute(result);
            // No mSeq check here. A reply that arrives after a reload still edits the list, and
            // removeInvite finds the row by user id rather than by position.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                ProgressUtils.dismissProgress();
                return;
            }
            if (result != null && result.getCode() == 0) {
                if (isAccept) {
                    // If an accept reply succeeds with no friend data, the list is left unchanged,
                    // but the red dot and message below still run.
                    if (result.getResult() != null) {
                        DfgaUtils.uploadEvent(mActivity, "haoyoushenqing_tongyi");
                        // Removes this inviter's invite row, then appends the
                        // new friend at the end under the friend group. It is not sorted into
                        // place until the next loadData.
                        removeInvite(inviterUserId);
                        FriendInviteMixBean bean = new FriendInviteMixBean(getStringRes(R.string.my_friend), result.getResult(), null);
                        mFriendInviteMixBeans.add(bean);
                        mFriendAdapter.notifyDataSetChanged();
                        startActivity(FriendsPersonInfoActivity.getStartIntent(mActivity, inviterUserId));
                    }
                } else {
                    DfgaUtils.uploadEvent(mActivity, "haoyoushenqing_hulue");
                    removeInvite(inviterUserId);
                    mFriendAdapter.notifyDataSetChanged();
                }
                // Recomputes the invite flag after the row is removed, so the red dot clears when
                // the last invite is handled.
                setRedDot();
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            } else {
                // A failed request replaces the list with the retry view. The message comes from
                // the server when there is a response, or is a generic data error otherwise.
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    mLoadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.data_error));
                }
            }
            ProgressUtils.dismissProgress();
        }
    }

    private class RemoveFriendsTask extends PriorityAsyncTask<Void, Void, UserResult> {
        int position;
        String friendsId;

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            ProgressUtils.showProgress(getActivity(), getString(R.string.remove_friend_ing));
        }

        RemoveFriendsTask(int position, String friendsId) {
            this.position = position;
            this.friendsId = friendsId;
        }

        @Override
        protected UserResult doInBackground(Void... params) {
            FriendDownloader downloader = new FriendDownloader(getActivity());
            return downloader.removeFriends(friendsId);
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            // If the fragment has gone, only the progress message is dismissed and the result is
            // dropped.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                ProgressUtils.dismissProgress();
                return;
            }
            if (result != null && result.getCode() == 0) {
                DfgaUtils.uploadEvent(mActivity, "shanchuhaoyou_chenggong");
                // Removes the deleted friend's row, wherever it now is in the list.
                removeFriend(friendsId);
                mFriendAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            } else {
                // The same failure handling as HandleInviteTask: a network message when offline,
                // otherwise the server's message, or a generic data error if there is no response.
                if (!NetworkUtils.getInstance(getContext()).isNetworkOK()) {
                    mLoadingHelper.showRetryView(getString(R.string.net_error_retry_tips));
                } else {
                    mLoadingHelper.showRetryView(result != null ? result.getMsg() : getString(R.string.data_error));
                }
            }
            ProgressUtils.dismissProgress();
        }
    }
}

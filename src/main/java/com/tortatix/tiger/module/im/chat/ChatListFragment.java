package com.tortatix.tiger.module.im.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.im.adaptar.ChatListAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.manager.ChatTopManager;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment {

    private static final int REQUEST_CODE_CHAT_DETAIL = 0x1;
    @BindView(R.id.ptr_layout)
    PtrFrameLayout ptrLayout;
    @BindView(R.id.chat_list)
    RecyclerView chatlistRecyclerView;
    Unbinder unbinder;
    private ChatListAdapter chatListAdapter;
    private List<ChatBean> chatList;
    private List<ChatBean> sortedChatList;
    private AppDatabase appDatabase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its bindings exist.
        EventBus.getDefault().register(this);
        initView();
        // This must be set before getChatList(), because the task's onPostExecute reads and writes
        // through it.
        appDatabase = AppDatabase.getInstance(getContext());
        getChatList();
    }

    private void initView() {
        initLoadingView(ptrLayout);
        mLoadingHelper.showLoadingView(false);
        initPtrFrameLayout();
        initRecyclerView();
    }

    private void initPtrFrameLayout() {
        final PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getChatList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return checkContentCanBePulledDown(frame, content, header);
            }
        };
        ViewUtils.initPtrFrameLayout(getContext(), ptrLayout, handler);
    }

    private void initRecyclerView() {
        chatList = new ArrayList<>();
        sortedChatList = new ArrayList<>();

        chatListAdapter = new ChatListAdapter(sortedChatList, new ChatListAdapter.OnChatListClickListener() {
            @Override
            public void onChatClick(ChatBean chatBean) {
                onChatItemClick(chatBean);
            }

            @Override
            public void onChatDelete(ChatBean chatBean) {
                // The deletion is recorded as the last message's creation time and saved through
                // updateChat.
                chatBean.setDeteleTimestamp(chatBean.getLastMsgView().getCreateTimestamp());
                appDatabase.updateChat(chatBean);

                // The position must be taken before remove(), because the chat can no longer be
                // found in the list afterwards.
                int pos = sortedChatList.indexOf(chatBean);
                sortedChatList.remove(chatBean);
                chatListAdapter.notifyItemRemoved(pos);
            }
        });
        chatlistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chatlistRecyclerView.setAdapter(chatListAdapter);
        ptrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatListAdapter.closeAllItems();
            }
        });
    }

    private void onChatItemClick(ChatBean chatBean) {
        startActivityForResult(ChatDetailActivity.getLaunchIntent(getActivity(), chatBean),
                REQUEST_CODE_CHAT_DETAIL);

        // The unread count is cleared locally right after the detail screen is launched, and the
        // row and the red dot are updated to match.
        chatBean.setNewCount(0);
        chatListAdapter.notifyItemChanged(sortedChatList.indexOf(chatBean));

        setRedDot();
    }

    private void setRedDot() {
        NotifyRedDot notifyRedDot = SharedPreferencesManager.getNotifyRedDot(getActivity());
        // With no stored red-dot state, nothing is saved and no refresh event is posted.
        if (notifyRedDot == null) {
            return;
        }
        notifyRedDot.setHas_new_pm(false);
        // The flag is recomputed over every chat and stays set only while at least one chat has
        // unread messages.
        for (ChatBean chatBean : chatList) {
            if (chatBean.getNewCount() > 0) {
                notifyRedDot.setHas_new_pm(true);
                break;
            }
        }
        // The flag is saved before the event is posted, so listeners that read the stored flag see
        // the new value.
        SharedPreferencesManager.saveNotifyRedDot(getActivity(), notifyRedDot);
        EventBus.getDefault().post(new ActionEvent<>(ActionType.REFRESH_REDDOT));
    }

    @Override
    protected void setLoadingHelperViewActions() {
        mLoadingHelper.showLoadingView(false);
        getChatList();
    }

    private void getChatList() {
        new GetChatListTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * EventBus calls this on the main thread because of its name. Event types not listed are
     * ignored.
     */
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.getEventType()) {
            case TOP_CHAT_CHANGE:
                // A pin change only reorders the chats already loaded, so no reload is done. The
                // other handled events refetch the whole list.
                setSortedDatas();
                chatListAdapter.notifyDataSetChanged();
                break;
            case FINISH_CHAT:
                getChatList();
                break;
            case CHAT_SUBJECT_MODIFY:
                getChatList();
                break;
            case HANDLE_INVITE:
                getChatList();
                break;
            case DIRECT_INVITE_SUCCESS:
                getChatList();
                break;
        }
    }

    /**
     * sortedChatList is the same list instance the adapter was built with, so it is refilled in
     * place rather than replaced. chatList keeps the load order, and the pinned ordering is
     * applied only to the copy.
     */
    private void setSortedDatas() {
        sortedChatList.clear();
        sortedChatList.addAll(chatList);
        ChatTopManager.getInstance(getContext()).sortChatList(sortedChatList);
    }

    /**
     * Loads chats from the server, stores them, and shows the stored list, falling back to saved
     * data when the request fails.
     */
    public class GetChatListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<ChatBean>>> {

        @Override
        protected void onPreExecute(Integer... unuse) {
            super.onPreExecute(unuse);
        }

        @Override
        protected UserResult<List<ChatBean>> doInBackground(Integer... params) {
            return new ChatDownloader(getContext()).getChatList();
        }

        @Override
        protected void onPostExecute(UserResult<List<ChatBean>> userResult) {
            super.onPostExecute(userResult);
            // This runs on the main thread after the request. If the fragment or its activity is
            // gone by then, the result is dropped so no view or list is touched.
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // This is reached on every remaining path, so the pull-to-refresh header stops whether
            // the load succeeded, came back empty or failed.
            ptrLayout.refreshComplete();
            if (userResult.isHasReturnValidCode() && userResult.getResult() != null) {
                // An empty server list shows the retry view and leaves chatList and the adapter as
                // they were.
                if (userResult.getResult().size() == 0) {
                    mLoadingHelper.showRetryView("暂无内容");
                } else {
                    chatList.clear();
                    // The server result is written to the database first and then read back below.
                    // What is shown is the database's list, and the raw server list is used only
                    // when that read is empty.
                    appDatabase.saveChatList(userResult.getResult());
                    for (ChatBean chatBean : userResult.getResult()) {
                        appDatabase.saveChatMessage(chatBean.getLastMsgView());

                        // Fetch members when the local copy is missing or incomplete
                        List<ChatMemberBean> chatMemberBeanList = appDatabase.getChatMemberList(chatBean.getId());
                        if (chatMemberBeanList == null || chatMemberBeanList.size() == 0 || chatMemberBeanList.size() != chatBean.getMemberCount()) {
                            // One member request is started for each chat that needs it, so N such
                            // chats start N separate tasks.
                            new GetChatMemberListTask(chatBean.getId()).execute();
                        }
                    }
                    List<ChatBean> localChatBeanList = appDatabase.getChatList();
                    if (localChatBeanList.size() != 0) {
                        chatList.addAll(localChatBeanList);
                    } else {
                        chatList.addAll(userResult.getResult());
                    }
                    setSortedDatas();
                    chatListAdapter.notifyDataSetChanged();
                    mLoadingHelper.showContentView();
                    setRedDot();
                }
            } else {
                // On a failed request or a null result, the list last saved in the database is
                // shown instead. The retry view appears only when that is empty too.
                List<ChatBean> localChatBeanList = appDatabase.getChatList();
                if (localChatBeanList.size() == 0) {
                    mLoadingHelper.showRetryView("暂无内容");
                } else {
                    chatList.clear();
                    chatList.addAll(localChatBeanList);
                    setSortedDatas();
                    chatListAdapter.notifyDataSetChanged();
                    mLoadingHelper.showContentView();
                    setRedDot();
                }
            }
        }
    }

    /**
     * Fetches one chat's members and stores them. It does not touch the visible list.
     */
    public class GetChatMemberListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<ChatMemberBean>>> {
        long chatId;
        public GetChatMemberListTask(long chatId) {
            this.chatId = chatId;
        }

        @Override
        protected UserResult<List<ChatMemberBean>> doInBackground(Integer... integers) {
            return new ChatDownloader(getContext()).getChatMemberList(chatId);
        }

        @Override
        protected void onPostExecute(UserResult<List<ChatMemberBean>> userResult) {
            super.onPostExecute(userResult);
            if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // A failed, null or empty result writes nothing and leaves any stored members as they
            // were.
            if (userResult.isHasReturnValidCode() && userResult.getResult() != null && userResult.getResult().size() != 0) {
                for (ChatMemberBean chatMemberBean : userResult.getResult()) {
                    // Each member is tagged with the chat id it was requested for, so the saved
                    // rows belong to this chat.
                    chatMemberBean.setChatId(chatId);
                    appDatabase.saveChatMember(chatMemberBean);
                }
            }
        }
    }
}

/*
 * Runs a one-to-one chat screen. It shows stored messages for a session, polls the server every 3
 * seconds for new ones, sends replies, and keeps a draft and a read marker in preferences. The
 * arguments choose the mode: comeFrom 0 supplies a session, and any other value supplies a target
 * user, for whom the polling request creates the session. Polled messages are written to the
 * database, and refreshMessageList rebuilds the list from the history pages plus the database
 * rows. Helper classes in this package hold the fragment and use its package-private fields
 * directly.
 */
package com.evdavan.sdk.ui.message;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.view.ChatListView;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.ResizeLayout;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageDetailFragment2 extends BaseFragment2 implements ResizeLayout.OnResizeListener {
    private static final String TAG = MessageDetailFragment2.class.getSimpleName();
    @ViewId(name = "lib_message_listview", type = "id")
    private ChatListView messageList;
    @ViewId(name = "lib_no_content_layout", type = "id")
    private View noContentLayout;
    @ViewId(name = "lib_message_send", type = "id")
    private Button sendButton;
    @ViewId(name = "lib_reply_edit", type = "id")
    EditTextWithClearButton replyEdit;

    /**
     * Created in onInitData around messages; onInitView calls it without a null check, so it must
     * already exist there.
     */
    MessageAdapter adapter;
    //聊天的session
    Session session;
    //不存在session时,需要提供to_user_id
    String toUserId;
    //标题显示to_user_name
    private String toUserName;
    //对方最新一条消息的id,退出时保存
    private long firstMessageId;
    //历史消息
    List<Message> historyMessages = new ArrayList<Message>();
    /**
     * The list the adapter shows. refreshMessageList rebuilds it, while the send callbacks and
     * DeleteConfirmListener change it in place.
     */
    List<Message> messages = new ArrayList<Message>();
    //是否还有更多
    boolean hasMore = true;
    //来自哪里,会话列表==0,其他情况提供to_user_id
    int comeFrom = 0;
    //定时拉取服务器最新消息标识,第一次拉取时显示提示框
    private boolean firstLoad = true;
    /**
     * The pool threads only post to handler, so all polling work runs on the handler's thread;
     * onDestroy shuts the pool down.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

    /**
     * Updated on each list scroll. It is true when the visible rows reach the next-to-last item:
     * rows 10 to 19 shown out of 21 gives 10 + 10 >= 20.
     */
    private boolean atBottom = false;

    /**
     * The session's peer name wins; toUserName covers a target-user screen for which no session
     * exists yet.
     */
    private void updateTitle() {
        if (this.session != null) {
            mTitleLayout.setTitle(this.session.getToUserName());
        } else if (!TextUtils.isEmpty(toUserName)) {
            mTitleLayout.setTitle(toUserName);
        }
    }

    /**
     * The network step picks its endpoint when it runs. Without a session the text goes to
     * toUserId and the result is a new Session; with a session it goes to that session's id.
     * SendCallback then handles the message's status, storage and place in the list.
     */
    void sendMessage(final Account account, final Message message) {
        ImageRequest imageRequest = new ImageRequest.Builder()
                .setResultListener(new SendCallback(message))
                .setNetworkListener(new RequestExecutor.NetworkRequest() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        ApiClient client = new ApiClient(mContext);
                        StandardBaseResult standardBaseResult = null;
                        if (session == null) {
                            standardBaseResult = client.sendMessageToSession(account, toUserId, message.getContent());
                        } else {
                            standardBaseResult = client.sendChatMessage(account, session.getSessionId(), message.getContent());
                        }
                        return standardBaseResult;
                    }
                }).build();
        RequestExecutor.getInstance().execute(mContext, imageRequest, true);
    }

    /**
     * Rebuilds messages as historyMessages followed by every database row for the session, then
     * redraws. It does nothing without an account or a session. needScroll decides whether
     * finishLoading runs; isRefresh then chooses a jump to the bottom, and position is the row
     * used otherwise.
     */
    final void refreshMessageList(boolean needScroll, boolean isRefresh, int position) {
        Account account = mCorePlatform.getCurrentAccount(mContext);
        if (account != null && session != null) {
            messages.clear();
            messages.addAll(historyMessages);
            List<Message> list = DatabaseHelper.getInstance(mContext).getMessages(account, session);
            if (list != null) {
                messages.addAll(list);
            }
            adapter.notifyDataSetChanged();
            if (needScroll) {
                finishLoading(isRefresh, position);
            }
        }

    }

    /**
     * Ends the active loading indicator and sets the position: true selects index messages.size(),
     * past the last row, to show the end, and false moves only when position is non-zero. It also
     * passes hasMore to the list and updates the empty view.
     */
    void finishLoading(boolean isSelectionToBottom, int position) {
        messageList.setHasMore(hasMore);
        if (isSelectionToBottom) {
            messageList.onRefreshComplete();
            messageList.setSelection(messages.size());
        } else {
            messageList.onGetMoreComplete();
            if (position != 0) {
                messageList.setSelection(position);
            }
        }
        updateEmptyView();
    }

    /**
     * INVISIBLE rather than GONE, so the empty layout keeps its space.
     */
    private void updateEmptyView() {
        if (messages != null && !messages.isEmpty()) {
            noContentLayout.setVisibility(View.INVISIBLE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The trimmed reply is saved as the draft even when it is empty; onInitView restores only
     * drafts that are not empty.
     */
    @Override
    public void onBackPressed() {
        String reply = replyEdit.getText().toString().trim();

        if (session != null) {
            PreferenceManager.getInstance().getMessageStore().saveSessionDraft(mContext, session.getSessionId(), reply);
        }
        goBack();
    }

    /**
     * Drops every pending message and runnable on handler, including queued resize messages and a
     * delayed goBack.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The read marker is stored only with a session and a positive id; then the executor is
     * stopped so that no further polls are scheduled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session != null && firstMessageId > 0) {
            PreferenceManager.getInstance().getMessageStore().setCurrentId(mContext, session.getSessionId(), firstMessageId);
        }
        executor.shutdownNow();

    }

    /**
     * getInt returns 0 when the key is missing, so a Bundle without comeFrom is read as the
     * session mode.
     */
    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            comeFrom = getArguments().getInt("comeFrom");
            if (comeFrom == 0) {
                session = getArguments().getParcelable("session");
            } else {
                toUserId = getArguments().getString("toUserId");
                toUserName = getArguments().getString("toUserName");
            }
        }
        setIsSameLayoutBetweenLandAndPort(false);

        // The subclass keeps MessageAdapter's onScroll and adds atBottom tracking; onInitView
        // makes the adapter the list's scroll listener, which is what calls it.
        adapter = new MessageAdapter(mContext, messages) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        };
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        //定时从服务端获取未获取到的消息
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        final Account account = mCorePlatform.getCurrentAccount(mContext);
                        if (account != null) {

                            ImageRequest.Builder builder = new ImageRequest.Builder();
                            // Only the first tick gives the builder a URL from the resource
                            // string; later polls leave it unset.
                            if (firstLoad) {
                                builder.setUrl(getResString("MessageDetailFragment_3"));
                            }
                            ImageRequest imageRequest = builder
                                    .setResultListener(new LoadCallback(account))
                                    .setNetworkListener(new NetworkCall(MessageDetailFragment2.this, account))
                                    .build();
                            RequestExecutor.getInstance().execute(mContext, imageRequest, true);

                        }
                        // firstLoad is cleared even when there is no account, so that first-tick
                        // URL is not set on any later poll.
                        if (firstLoad) {
                            firstLoad = false;
                        }
                    }
                });
            }

        }, 10, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Shows the logo whatever showLogo is, and routes the title bar's back button through
     * onBackPressed so the draft is saved there as well.
     */
    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setReturnListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                MessageDetailFragment2.this.onBackPressed();

            }
        });
        updateTitle();
    }

    @Override
    protected View onInitView(View mRootView) {
        mFragmentRootView.setOnResizeListener(this);
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_message_list_no_voice"), null);
        // messageList, sendButton and replyEdit are null until this injection runs, so it must
        // come before every use below.
        ViewInjector.inject(this, view);

        messageList.setRefreshEnable(false);
        adapter.setListener(new MessageActionAdapterListener(this));
        messageList.setAdapter(adapter);
        messageList.setOnScrollListener(adapter);
        messageList.setTipsText(getResString("lib_evdavan_refresh_tips"));
        messageList.setHasMore(hasMore);
        messageList.setSelection(messages.size());
        //顶部下拉的监听器，更新历史消息
        messageList.setOnRefreshListener(new LoadMoreListener(this));
        //listview的Scroll监听器，滚动时候隐藏键盘
        messageList.setScrollListener(new ListScrollListener(this));

        sendButton.setOnClickListener(new SendClickListener(this));

        if (session != null) {
            String sessionDraft = PreferenceManager.getInstance().getMessageStore().getSessionDraft(mContext, session.getSessionId());
            if (!TextUtils.isEmpty(sessionDraft)) {
                replyEdit.setText(sessionDraft);
            }
        }
        updateEmptyView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Applies resizes caused by the keyboard. what 0 sets the list height to the screen height
     * minus arg1 and scrolls to the end; what 1 gets arg1 0 and so uses the full screen height. On
     * a 1920-pixel screen, an 800-pixel shrink gives a 1120-pixel list. new Handler() binds to the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
            switch (msg.what) {
                case 0:
                    layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels - msg.arg1;
                    messageList.setLayoutParams(layoutParams);
                    messageList.setSelection(messages.size());
                    break;
                case 1:
                    layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels - msg.arg1;
                    messageList.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * A change in only one dimension is read as the keyboard opening or closing. A shrink sends
     * what 0 with the size lost, so a height going from 1700 to 900 sends arg1 800, and a growth
     * sends what 1. A change in both dimensions sends nothing, and an unchanged size passes both
     * checks and sends two what-1 messages.
     */
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        if (w == oldw) {

            android.os.Message msg = new android.os.Message();
            if (h < oldh) {
                msg.what = 0;
                msg.arg1 = oldh - h;
            } else {
                msg.what = 1;
                msg.arg1 = 0;
            }
            handler.sendMessage(msg);
        }
        if (h == oldh) {

            android.os.Message msg = new android.os.Message();
            if (w < oldw) {
                msg.what = 0;
                msg.arg1 = oldw - w;
            } else {
                msg.what = 1;
                msg.arg1 = 0;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Follows one outgoing message through its request. Each callback sets a status, saves data
     * when a session exists, adds the message to messages if it is missing, sets the adapter again
     * and scrolls to the end. onStart sets 2 and saves only the session; onFail, onNetworkError,
     * onNoNetwork and onStopLoading set 1 and also save the message; onSuccess sets 0.
     */
    private final class SendCallback extends RequestExecutor.DefaultCallback {

        private Message message;

        private SendCallback(Message message) {
            this.message = message;
        }

        @Override
        public void onFail(StandardBaseResult standardBaseResult) {
            super.onFail(standardBaseResult);
            message.setStatus(1);
            if (session != null) {
                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);
            }
            // Without a session the message is never written to the database and exists only in
            // this list.
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            message.setStatus(1);
            if (session != null) {
                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);
            }
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            message.setStatus(1);
            if (session != null) {

                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);
            }
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }

        @Override
        public void onStart() {
            super.onStart();
            message.setStatus(2);
            if (session != null) {
                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
            }
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            message.setStatus(1);
            if (session != null) {
                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);
            }
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }

        @Override
        public void onSuccess(StandardBaseResult standardBaseResult) {
            super.onSuccess(standardBaseResult);
            ToastUtil.showToast(mContext, getResString("MessageDetailFragment_4"));
            Message result = null;
            // A send with no session returns a Session, which becomes this screen's session; its
            // last message is taken as the server's copy of the sent one.
            if (session == null) {
                //session不存在的情况,发私信的结果
                session = (Session) standardBaseResult.getResult();
                result = session.getLastMessage();
            } else {
                result = (Message) standardBaseResult.getResult();
            }
            if (result != null) {
                // A negative id is the local placeholder from SendClickListener. Any row saved
                // under it by an earlier failed attempt is deleted before the message takes the
                // server's id.
                if (message.getMessageId() < 0) {
                    DatabaseHelper.getInstance(mContext).deleteMessage(mCorePlatform.getCurrentAccount(mContext), message);
                }
                message.setMessageId(result.getMessageId());
                message.setSessionId(session.getSessionId());
                message.setContent(result.getContent());
                message.setTime(result.getTime());
                message.setType(result.getType());
            }
            message.setStatus(0);
            if (session != null) {
                DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);

                //设置会话的最后一条消息更新会话列表显示最新消息
                session.setLastMessage(message);
                DatabaseHelper.getInstance(mContext).updateLastMessage(mCorePlatform.getCurrentAccount(mContext), session, message);
            }
            if (!messages.contains(message)) {
                messages.add(message);
            }
            if (session != null) {
                adapter.setSession(session);
                adapter.setAvatarEnabled(session.isHasNewMessage());
            }

            messageList.setAdapter(adapter);
            messageList.setSelection(messages.size());
            updateEmptyView();
            updateTitle();
        }


    }

    /**
     * Handles each poll result. Success saves the session, stops early if every polled message is
     * already shown, and otherwise caches the messages in the background before rebuilding the
     * list. Failures close the screen when there is still no session, and otherwise end the
     * loading indicator.
     */
    private final class LoadCallback extends RequestExecutor.DefaultCallback {
        private Account account;

        private LoadCallback(Account account) {
            this.account = account;
        }

        @Override
        public boolean isShowError(StandardBaseResult standardBaseResult) {
            if (standardBaseResult.getCode() == 11101) {
                return super.isShowError(standardBaseResult);
            } else {
                return true;
            }
        }

        private void handleFailure() {
            // refreshMessageList needs a session, so without one the screen closes after 500 ms.
            if (session == null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goBack();
                    }
                }, 500);
            } else {
                finishLoading(true, 0);
            }
        }

        @Override
        public void onFail(StandardBaseResult standardBaseResult) {
            // Unlike the other failure callbacks, this one skips super, and code 11101 only ends
            // loading, even when there is no session.
            if (standardBaseResult.getCode() == 11101) {
                finishLoading(true, 0);
            } else {
                handleFailure();
            }
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            handleFailure();
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            handleFailure();
        }

        @Override
        public void onStart() {
            super.onStart();
            noContentLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            handleFailure();
        }

        /**
         * Saves each polled message, then walks back from the end of the list to the first message
         * whose sender is not the account. With [5 theirs, 6 theirs, 7 mine] it stores 6, and a
         * list of only own messages stores 0. A null or empty result changes nothing.
         */
        private synchronized void cacheMessages(Account account, StandardBaseResult standardBaseResult) {
            List<Message> list = (List<Message>) standardBaseResult.getResult();
            if (list != null && !list.isEmpty()) {
                DatabaseHelper.getInstance(mContext).saveMessages(account, list);
                long firstMessage = 0;
                for (int i = list.size() - 1; i >= 0; i--) {
                    Message m = list.get(i);
                    if (m.getUserId() != account.getUserId()) {
                        firstMessage = m.getMessageId();
                        break;
                    }
                }
                firstMessageId = firstMessage;
            }
        }

        @Override
        public void onSuccess(final StandardBaseResult standardBaseResult) {
            super.onSuccess(standardBaseResult);
            // This also stores a session that NetworkCall has just created for a target user.
            DatabaseHelper.getInstance(mContext).saveSession(account, session);

            // containsAll is true for an empty result, so a poll with nothing new only updates the
            // empty view.
            if (messages.containsAll((List<Message>) standardBaseResult.getResult())) {
                updateEmptyView();
                return;
            }
            // Database writes run in the background.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The answer goes to the database only: refreshMessageList shows the database
                    // rows, so adding it to historyMessages as well would show each message twice.
                    cacheMessages(account, standardBaseResult);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    //接收到数据,滚动到listview底部
                    if (atBottom) {

                        refreshMessageList(true, true, 0);
                    } else {
                        refreshMessageList(false, true, 0);
                    }
                    //拉取到新消息清除未读标记
                    if (session.isHasNewMessage()) {
                        DatabaseHelper.getInstance(mContext).clearNewMessageFlag(mCorePlatform.getCurrentAccount(mContext), session);
                    }
                }
            }.execute();

        }
    }

}

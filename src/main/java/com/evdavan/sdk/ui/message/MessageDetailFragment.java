/*
 * Shows one chat conversation, sends text and image messages, and polls the server for new ones
 * every three seconds. A scheduled task posts each poll to the handler, which builds a request;
 * LoadMessagesCallback saves the answer to the database and loadMessages rebuilds the shown list
 * from older pages plus the database rows. A send first shows a locally built message, and
 * SendMessageCallback then moves it through statuses 2, 0 or 1 by way of updateMessageStatus,
 * copying the server's id and time onto it on success. The session may start null, in which case
 * the first poll or the first send creates it, and the field is then shared by both paths.
 */
package com.evdavan.sdk.ui.message;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.cache.CacheProvider;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.theme.ImagePreviewFragment;
import com.evdavan.sdk.ui.theme.PhotoPicker;
import com.evdavan.sdk.ui.view.ChatListView;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.ResizeLayout;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageDetailFragment extends BaseFragment2 implements ResizeLayout.OnResizeListener {

    @ViewId(name = "lib_message_listview", type = "id")
    private ChatListView listView;
    @ViewId(name = "lib_no_content_layout", type = "id")
    private View noContentView;
    @ViewId(name = "lib_message_send", type = "id")
    Button sendButton;
    @ViewId(name = "lib_image_message_send", type = "id")
	TextView imageSendButton;
    @ViewId(name = "lib_reply_edit", type = "id")
    EditTextWithClearButton replyEdit;
    @ViewId(name = "lib_image_content", type = "id")
    private LinearLayout imageContainer;
    @ViewId(name = "take_picture", type = "id")
    private TextView takePictureView;
    @ViewId(name = "select_album", type = "id")
    private TextView selectAlbumView;


    /**
     * Built in onInitData over displayMessages, so every change to that list needs
     * notifyDataSetChanged or setAdapter before it shows.
     */
    MessageAdapter adapter;
    Session session;
    String toUserId;
	private String toUserName;
	private long lastMessageId;
	private ArrayList<GalleryItem> selectedPhotos;
    /**
     * Older pages pulled from the database by the list's more() callback, kept at the front of
     * displayMessages on every rebuild.
     */
    List<Message> loadedMessages = new ArrayList<Message>();
    /**
     * The list the adapter draws: loadedMessages followed by the session's database rows, plus any
     * message appended by updateMessageStatus until the next rebuild.
     */
    List<Message> displayMessages = new ArrayList<Message>();


    /**
     * Cleared the first time more() finds no older rows, which also stops the toast from showing
     * again.
     */
    boolean hasMore = true;
    /**
     * Zero means the arguments carry a session; any other value means they carry toUserId and
     * toUserName, and the poll creates the session.
     */
    int comeFrom = 0;
    private static final String TAG = MessageDetailFragment.class.getSimpleName();
    
    /**
     * True only until the first poll has been built, so only that request gets the resource URL.
     */
    private boolean autoRefresh = true;

    /**
     * Set by the adapter's scroll callback; a poll result scrolls to the end only while this is
     * true.
     */
    private boolean atBottom = false;

    /**
     * Runs the poll task; shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2);

    /**
     * Builds a local message before the server knows it: the id is the negated current time in
     * milliseconds, so it is below zero, and the status is -1. The session id is set only when a
     * session already exists; otherwise onSuccess fills it in later.
     */
    final Message buildMessage(Account account) {
        Message message = new Message();
        if (session != null) {
            message.setSessionId(session.getSessionId());
        }
        message.setMessageId(-System.currentTimeMillis());
        message.setNickname(account.getNick());
        message.setUserId(account.getUserId());
        message.setAvatar(account.getAvatar());
        message.setStatus(-1);
        message.setTime(System.currentTimeMillis());
        return message;
    }

    // Stores the new send status of the message and refreshes the list
    private void updateMessageStatus(int status, Message message) {
        message.setStatus(status);
        if (session != null) {
            // The session is saved on every status change, including 2 when the request starts.
            DatabaseHelper.getInstance(mContext).saveSession(mCorePlatform.getCurrentAccount(mContext), session);
            // The message row is written only for 0 (success) and 1 (failure), so a send still in
            // flight has no row; if the app stops during it, the message is not restored.
            if (status == 0 || status == 1) {
                DatabaseHelper.getInstance(mContext).saveMessage(mCorePlatform.getCurrentAccount(mContext), message);
            }
            // Only a successful send becomes the session's last message.
            if (status == 0) {
                session.setLastMessage(message);
                DatabaseHelper.getInstance(mContext).saveSessionAndLastMessage(mCorePlatform.getCurrentAccount(mContext), session, message);
            }
        }
        // A new message is appended so it shows before the next poll rebuilds the list from the
        // database; a resend of a message already in the list is not added twice.
        if (!displayMessages.contains(message)) {
            displayMessages.add(message);
        }
        if (session != null) {
            adapter.setSession(session);
            adapter.setAvatarEnabled(session.isHasNewMessage());
        }
        // Setting the adapter again and selecting past the last index scrolls the list to the
        // newest message.
        listView.setAdapter(adapter);
        listView.setSelection(displayMessages.size());
        updateEmptyView();
        updateTitle();
    }

    /**
     * Ties one outgoing message to its request, so every status change and the server's id land on
     * that message object.
     */
    private final class SendMessageCallback extends RequestExecutor.DefaultCallback {
        private Message message;

        private SendMessageCallback(Message message) {
            this.message = message;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Status 2 marks the send as in progress while the request runs.
            updateMessageStatus(2, message);
        }

        @Override
        public void onSuccess(StandardBaseResult br) {
            super.onSuccess(br);
            ToastUtil.show(mContext, getResString("MessageDetailFragment_4"));
            String path = null;
            // For an image message (type 2), the cache path is built from the local negative id,
            // before that id is overwritten below, and the local file named by the content is
            // deleted.
            if (message.getMessageType() == 2) {
                path = CacheProvider.getInstance(mContext).getCache(CacheProvider.CacheType.IMAGE)
                        .buildCachePath("image", String.valueOf(message.getMessageId()) + "true");
                ImageLoader2.getInstance(mContext).deleteFile(message.getContent());
            }
            Message newMessage = null;
            // A send made with no session yet returns a new Session whose last message stands for
            // the sent one. With a session, the result is the Message itself. The poll may set the
            // session while the send runs, so the result's type decides.
            if (br.getResult() instanceof Session) {
                session = (Session) br.getResult();
                newMessage = session.getLastMessage();
            } else {
                newMessage = (Message) br.getResult();
            }
            if (newMessage != null) {
                // A negative id comes from buildMessage, so a row saved under it after an earlier
                // failed attempt is removed before the message takes the server's id.
                if (message.getMessageId() < 0) {
                    DatabaseHelper.getInstance(mContext).deleteMessage(
                            mCorePlatform.getCurrentAccount(mContext), message);
                }
                // The same message object is updated in place, so the entry already shown in
                // displayMessages shows the server's values without being replaced.
                message.setMessageId(newMessage.getMessageId());
                message.setSessionId(session.getSessionId());
                message.setTime(newMessage.getTime());
                message.setContent(newMessage.getContent());
                message.setMessageType(newMessage.getMessageType());
            }
            
            // The image goes on under the cache path built from the old id, together with the
            // message that now carries the server's id.
            if (message.getMessageType() == 2) {
            	ImageLoader2.getInstance(mContext).sendImageFile(path, message);
            }
            updateMessageStatus(0, message);
        }

        @Override
        public void onFail(StandardBaseResult br) {
            super.onFail(br);
            // Every failure path (fail, stop, network error, no network) sets status 1 and saves
            // the row, which lets the user resend or delete it.
            updateMessageStatus(1, message);
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            updateMessageStatus(1, message);
        }

		@Override
		public void onNetworkError() {
			super.onNetworkError();
			updateMessageStatus(1, message);
		}

		@Override
		public void onNoNetwork() {
			super.onNoNetwork();
			updateMessageStatus(1, message);
		}
    }

    /**
     * Sends an image message (type 2), either newly picked or retried; text messages go through
     * resendMessage.
     */
    private void sendMessage(final Account account, final Message message) {
        // Send state starts at 0, and the upload's progress callback overwrites it below with each
        // reported value.
        message.setSendState(0);
        ImageRequest request = new ImageRequest.Builder().setResultListener(new SendMessageCallback(message)).setNetworkListener(new RequestExecutor.NetworkRequest() {
            @Override
            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                ApiClient client = new ApiClient(mContext);
                client.setListener(new ImageLoader2.ResultCallback() {

                    @Override
                    public void onResult(int progress) {
                        Logger.debug(TAG, "progress:" + progress);
                        // The adapter is refreshed on every progress report so the shown message
                        // follows the upload.
                        message.setSendState(progress);
                        adapter.notifyDataSetChanged();

                    }
                });
                StandardBaseResult br = null;
                // Without a session the call is made with toUserId; with one, the session id is
                // used. In both cases the message content is passed.
                if (session == null) {
                    br = client.sendVoiceMessage(account, toUserId, message.getContent(), message);
                } else {
                    br = client.uploadChatPicture(account, session.getSessionId(), message.getContent());
                }

                return br;
            }
        }).build();
        RequestExecutor.getInstance().execute(mContext, request, true);
    }


    /**
     * Handles one poll result. A successful result is saved to the database, whose rows the list
     * shows.
     */
    private final class LoadMessagesCallback extends RequestExecutor.DefaultCallback {

        private Account account;

        private LoadMessagesCallback(Account account) {
            this.account = account;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public boolean isShowError(StandardBaseResult br) {
            if (br.getCode() != 11101) {
                return true;
            }
            return super.isShowError(br);
        }

        @Override
        public void onSuccess(final StandardBaseResult br) {
            super.onSuccess(br);
            // The session is saved before the background save, so its row is written even when the
            // answer holds no messages.
            DatabaseHelper.getInstance(mContext).saveSession(account, session);
            new AsyncTask<Void, Void, List<Message>>() {

                @Override
                protected List<Message> doInBackground(Void... params) {
                    // The answer goes to the database only: loadMessages shows the database rows,
                    // so adding it to loadedMessages as well would show each message twice.
                    saveLoadedMessages(account, br);
                    return null;
                }

                @Override
                protected void onPostExecute(List<Message> result) {
                    super.onPostExecute(result);
                    // When the user is at the end of the list, the reload finishes the refresh and
                    // scrolls to the newest message; otherwise the data changes but the scroll
                    // position stays.
                    if (atBottom) {
                        loadMessages(true, true, 0);
                    } else {
                        loadMessages(false, true, 0);
                    }
                    if (session.isHasNewMessage()) {
                        DatabaseHelper.getInstance(mContext).markSessionRead(mCorePlatform.getCurrentAccount(mContext), session);
                    }
                    if (session.isHasNewMessage()) {
                        DatabaseHelper.getInstance(mContext).markSessionRead(mCorePlatform.getCurrentAccount(mContext), session);
                    }
                }
            }.execute();
        }

        /**
         * With no session, for example when creating one failed, the screen closes after 500 ms;
         * with a session, the list simply finishes its refresh.
         */
        private void handleLoadError() {
            if (session == null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goBack();
                    }
                }, 500);
            } else {
                onLoadComplete(true, 0);
            }
        }

        /**
         * Runs on the AsyncTask's background thread and is synchronized on the callback object, so
         * two saves made through the same callback do not overlap.
         */
        private synchronized void saveLoadedMessages(Account account, final StandardBaseResult br) {
            List<Message> messages = (List<Message>) br.getResult();
            if (messages == null || messages.isEmpty()) {
                return;
            }
            DatabaseHelper.getInstance(mContext).saveMessages(account, messages);
            // id of the newest message not sent by the current account
            long messageId = 0;
            // Scans from the last element back. For example, with messages sent by [me, other id
            // 7, me id 9], it skips id 9 and stops at id 7.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message tempMessage = messages.get(i);
                if (tempMessage.getSenderId() != account.getUserId()) {
                    messageId = tempMessage.getMessageId();
                    break;
                }
            }
            // Overwrites the previous value even with 0 when every message came from the current
            // account; onDestroy stores it only when it is above 0.
            lastMessageId = messageId;
        }

        @Override
        public void onFail(StandardBaseResult br) {
            // Code 11101 ends the refresh like an empty answer. Other codes go to handleLoadError,
            // and super.onFail is not called here.
            if (br.getCode() == 11101) {
                onLoadComplete(true, 0);
            } else {
                handleLoadError();
            }
        }

        @Override
        public void onStopLoading() {
            super.onStopLoading();
            handleLoadError();
        }

		@Override
		public void onNetworkError() {
			super.onNetworkError();
			handleLoadError();
		}

		@Override
		public void onNoNetwork() {
			super.onNoNetwork();
			handleLoadError();
		}

    }

    /**
     * Finishes the list's pending refresh or load-more. A refresh scrolls to the end; a load-more
     * moves to index only when that index is not zero.
     */
    private void onLoadComplete(boolean isRefresh, int index) {
        listView.setHasMore(hasMore);
        if (isRefresh) {
            listView.onRefreshComplete();
            listView.setSelection(displayMessages.size());
        } else {
            listView.onGetMoreComplete();
            // Index 0 keeps the current position; for example, a page of one older message passes
            // 0 and the list does not move.
            if (index != 0) {
                listView.setSelection(index);
            }
        }
        updateEmptyView();
    }

    /**
     * Rebuilds displayMessages from scratch on each call. It does nothing until both an account
     * and a session exist, so before a session is created only messages appended by
     * updateMessageStatus are shown.
     */
    final void loadMessages(boolean updateListView, boolean isRefresh, int index) {
        Account account = mCorePlatform.getCurrentAccount(mContext);
        if (account == null || session == null) {
            return;
        }
        // Clearing first means rows already shown are not added twice.
        displayMessages.clear();
        displayMessages.addAll(loadedMessages);

        // Database rows come after the older pages, so for example three paged messages and twenty
        // stored rows give a list of twenty-three.
        List<Message> messagesForDatabase = DatabaseHelper.getInstance(mContext).getMessages(account, session);
        if (messagesForDatabase != null) {
            displayMessages.addAll(messagesForDatabase);
        }
        adapter.notifyDataSetChanged();

        if (updateListView) {
            onLoadComplete(isRefresh, index);
        }
    }

    /**
     * Polling task run on a scheduler thread every 3000 ms.
     */
    private class LoadMessagesRunnable implements Runnable {

        @Override
        public void run() {
            // The request is built inside a Runnable posted to the handler rather than on the
            // scheduler thread; removing the handler's callbacks also drops polls that are still
            // pending.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Account account = mCorePlatform.getCurrentAccount(mContext);
                    if (account != null) {
                        ImageRequest.Builder builder = new ImageRequest.Builder();
                        // Only the first poll gets the URL from the resource string; the flag is
                        // cleared after the post runs.
                        if (autoRefresh) {
                        	builder.setUrl(getResString("MessageDetailFragment_3"));
                        }
                        ImageRequest request = builder.setResultListener(new LoadMessagesCallback(account)).setNetworkListener(new RequestExecutor.NetworkRequest() {

                            @Override
                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                ApiClient client = new ApiClient(mContext);
                                StandardBaseResult br = null;
                                // When the screen was opened with a user id, every poll first
                                // calls createSession and stores the result as the session; a
                                // non-zero code returns that result at once, and the callback
                                // handles it as a failure.
                                if (comeFrom != 0) {
                                    br = client.createSession(account, toUserId);
                                    if (br.getCode() == 0) {
                                        session = (Session) br.getResult();
                                    } else {
                                        return br;
                                    }
                                }
                                // With no stored messages for the session the first fetch asks for
                                // 300, and later polls ask for 50.
                                if (!DatabaseHelper.getInstance(mContext).hasMessages(account, session)) {
                                    br = client.getChatMessages(account, session.getSessionId(), 300);
                                } else {
                                    br = client.getChatMessages(account, session.getSessionId(), 50);
                                }
                                return br;
                            }
                        }).build();
                        RequestExecutor.getInstance().execute(mContext, request, false);
                    }
                    if (autoRefresh) {
                    	autoRefresh = false;
                    }
                }
            });
        }
    }

    @Override
    protected void onInitData() {
        // Without arguments, comeFrom stays 0 and the session stays null.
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
        // The anonymous subclass adds the bottom check to the adapter's scroll handling;
        // onInitView sets this adapter as the list's scroll listener.
        adapter = new MessageAdapter(mContext, displayMessages) {

            @Override 
            public void onScroll(AbsListView view, int firstVisibleItem, 
            int visibleItemCount, int totalItemCount) { 
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); 
                // Counts as the bottom when the last visible row reaches the second-to-last item:
                // first 40, visible 10, total 51 gives 50 >= 50, which is true.
                atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            } 
        };
        
        // selectedPhotos is taken from the picker here and checked in onActivityResult.
        mPhotoSelector = new PhotoPicker(mContext);
        selectedPhotos = mPhotoSelector.getSelectedImages();
        
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // poll for new messages every 3 seconds
        scheduler.scheduleAtFixedRate(new LoadMessagesRunnable(), 10, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onInitTitle(boolean createTitle) {
        // Always passes true to the base class, whatever createTitle says.
        super.onInitTitle(true);
        mTitleLayout.setReturnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_chatmessage_selector"));
        updateTitle();
    }

    /**
     * Called again after each status update and on resume, because a send or a poll can create the
     * session after the title was first set.
     */
    private void updateTitle() {
        if (session != null) {
            mTitleLayout.setRightListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putParcelable("session", session);
                    switchFragment(GroupChatInfoFragment.class, data);
                }
            });
            // Session type 2 is titled with its subject; any other type uses the other user's
            // name.
            if (session.getSessionType() == 2) {
                mTitleLayout.setTitle(session.getSubject());
            } else {
                mTitleLayout.setTitle(session.getToUserName());
            }
        } else if (!TextUtils.isEmpty(toUserName)){
            mTitleLayout.setTitle(toUserName);
        }
    }

    /**
     * Sends a text message, either new from the send button or retried. Without a session it sends
     * to toUserId, and the success callback then takes the Session that comes back.
     */
    final void resendMessage(final Account account, final Message message) {
        ImageRequest request = new ImageRequest.Builder().setResultListener(new SendMessageCallback(message)).setNetworkListener(new RequestExecutor.NetworkRequest() {
            @Override
            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                ApiClient client = new ApiClient(mContext);
                StandardBaseResult br = null;
                if (session == null) {
                    br = client.sendMessageToSession(account, toUserId, message.getContent());
                } else {
                    br = client.sendChatMessage(account, session.getSessionId(), message.getContent());
                }
                return br;
            }
        }).build();
        RequestExecutor.getInstance().execute(mContext, request, true);
    }
    
    /**
     * INVISIBLE rather than GONE keeps the empty view's space in the layout.
     */
    private void updateEmptyView() {
        if (displayMessages == null || displayMessages.isEmpty()) {
            noContentView.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected View onInitView(View root) {
        // Keyboard open and close arrive through onResize, which resizes the list by way of the
        // handler.
        mFragmentRootView.setOnResizeListener(this);
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_message_list"), null);
        ViewInjector.inject(this, view);
        // The listeners below use the @ViewId fields, so they are set up after the inject call.
        takePictureView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The temporary-account dialog check blocks taking or picking photos, just as it
                // blocks the send button below.
                if (isShowTempAccountCompleteDialog()) {
                    return;
                }
                mPhotoSelector.openSource(PhotoPicker.Source.CAMERA);
            }
        });
        selectAlbumView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (isShowTempAccountCompleteDialog()) {
                    return;
                }
                mPhotoSelector.openSource(PhotoPicker.Source.ALBUM);
            }
        });
        
        // Pull-to-refresh is off; older messages come only through more(), so onRefresh is left
        // empty.
        listView.setRefreshEnable(false);
        adapter.setListener(new MessageAdapter.MessageActionListener() {

            @Override
            public void onResend(final Message message) {
                // Only a message whose send state is 1 can be retried, and only when the network
                // is available and an account exists.
                if (message == null || message.getSendState() != 1) {
                    return;
                }
                if (!NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    return;
                }
                Account account = mCorePlatform.getCurrentAccount(mContext);
                if (account == null) {
                    return;
                }

                // Type 0 goes through the text path and type 2 through the image upload; any other
                // type is ignored.
                if (message.getMessageType() == 0) {
                    resendMessage(account, message);
                } else if (message.getMessageType() == 2) {
                    sendMessage(account, message);
                }
                
            }

            @Override
            public void onLongClick(final Message message) {
                if (message == null) {
                    return;
                }
                // Long press deletes, after confirmation, only messages whose send state is 1.
                if (message.getSendState() != 1) {
                    return;
                }

                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the message from the list and the database; onLoadComplete with
                        // index 0 keeps the scroll position.
                        displayMessages.remove(message);
                        DatabaseHelper.getInstance(mContext).deleteMessage(mCorePlatform.getCurrentAccount(mContext), message);
                        onLoadComplete(false, 0);
                        adapter.notifyDataSetChanged();
                    }
                };

                showConfirmDialog(getResString("MessageDetailFragment_1"), listener);
            }

            @Override
            public void onClick(Message message) {
                if (message == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putParcelable("imageMessage", message);
                switchFragment(ImagePreviewFragment.class, data);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        listView.setTipsText(getResString("lib_evdavan_refresh_tips"));
        listView.setHasMore(hasMore);
        listView.setSelection(displayMessages.size());
        listView.setOnRefreshListener(new ChatListView.RefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void more() {
                // Pages back from the oldest message already paged in; before the first page, 0 is
                // passed as the id.
                long lastId = 0;
                if (!loadedMessages.isEmpty()) {
                    lastId = loadedMessages.get(0).getMessageId();
                }
                List<Message> moreList = DatabaseHelper.getInstance(mContext).getMessagesBefore(mCorePlatform.getCurrentAccount(mContext), session, lastId);
                if (moreList != null && !moreList.isEmpty()) {
                    // The new rows go to the front, so the last of them, at index size - 1, is the
                    // one right above the earlier first row. A page of 20 selects index 19.
                    int lastvisibleitem = moreList.size() - 1;
                    loadedMessages.addAll(0, moreList);
                    loadMessages(true, false, lastvisibleitem);
                } else {
                    // An empty page ends paging only once: hasMore is cleared, the toast shows,
                    // and the list is told there is no more.
                    if (hasMore) {
                        hasMore = false;
                        ToastUtil.show(mContext, getResString("MessageDetailFragment_no_more_message"));
                        onLoadComplete(false, 0);
                    }
                }
               
            }
        });
        listView.setScrollListener(new ChatListView.IScrollListener(){

			@Override
			public void onScroll() {
				hiddenInputKeyboard();
			}});

        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (isShowTempAccountCompleteDialog()) {
                    return;
                }
                Account account = mCorePlatform.getCurrentAccount(mContext);
                // The text is trimmed before both checks: blank input shows a toast, and more than
                // 1000 characters shows the length-limit toast.
                String message = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(mContext, getResString("MessageDetailFragment_2"));
                    return;
                }
                if (message.length() > 1000) {
                    ToastUtil.show(mContext, getResString("MessageDetailFragment_length_limit"));
                    return;
                }

                if (account != null) {
                    replyEdit.setText("");
                    // The input is cleared first, then the built message is sent through the text
                    // path.
                    Message imMessage = buildMessage(account);
                    imMessage.setContent(message);
                    resendMessage(mCorePlatform.getCurrentAccount(mContext), imMessage);
                }
            }
        });
        imageSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hiddenInputKeyboard();
				toggleImagePanel();
			}
		});
        
		replyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows only while there is text; an empty field shows the image
				// button instead.
				if (s.length() > 0) {
					imageSendButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					imageSendButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}
		});

        // A draft saved by onBackPressed for this session is restored into the input.
        if (session != null) {
        	String draft = PreferenceManager.getInstance().getMessageStore().getSessionDraft(mContext, session.getSessionId());
        	if (!TextUtils.isEmpty(draft)) {
        		replyEdit.setText(draft);
        	}
        }
        updateEmptyView();
        return view;
    }

    @Override
    public void onBackPressed() {
    	// The image button's selected state shows the photo panel is open, so back closes the
    	// panel instead of leaving the screen.
    	if (imageSendButton.isSelected()) {
    		toggleImagePanel();
    	} else {
    		String content = replyEdit.getText().toString().trim();
    		// The trimmed input is saved as the draft only when a session exists, and even when it
    		// is empty, which replaces any older draft.
    		if (session != null) {
    			PreferenceManager.getInstance().getMessageStore().saveSessionDraft(mContext, session.getSessionId(), content);
    		}
    		goBack();
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Drops every pending message and posted Runnable, which covers queued resizes, polls that
		// have not run and the delayed goBack.
		handler.removeCallbacks(null);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		
		// Records the newest message id from other users for this session, but only when a poll
		// found one.
		if (session != null && lastMessageId > 0) {
			PreferenceManager.getInstance().getMessageStore().setCurrentId(mContext, session.getSessionId(), lastMessageId);
		}
		// shutdownNow stops any further polls from being scheduled.
		scheduler.shutdownNow();
	}
	
	@Override
	protected void onFragmentResult(Bundle inArguments) {
		super.onFragmentResult(inArguments);
		if (inArguments != null) {
			// ImagePreviewFragment returns the image message built in onActivityResult, and it is
			// sent here.
			Message imMessage = (Message) inArguments.getParcelable("imageMessage");
			if (imMessage != null) {
                sendMessage(mCorePlatform.getCurrentAccount(mContext), imMessage);
            }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker updates its selection from the result; the panel toggle then closes it if it
		// was open.
		mPhotoSelector.handleResult(requestCode, data);
		toggleImagePanel();
		
		// The newest selection, the last element, is previewed together with a new type-2 message,
		// and the preview returns that message through onFragmentResult.
		if (selectedPhotos.size() != 0) {
		    String path = ((GalleryItem) mPhotoSelector.getSelectedImages().get(selectedPhotos.size() - 1)).getFilePath();
		    Bundle bundle = new Bundle();
		    Message message = buildMessage(mCorePlatform.getCurrentAccount(mContext));
		    message.setMessageType(2);
		    bundle.putString("BITMAP_PATH", path);
		    bundle.putParcelable("imageMessage", message);
		    switchFragment(ImagePreviewFragment.class, bundle);
		}
	}
	
	final void toggleImagePanel() {
		// The button's selected flag is the panel's open state; opening the panel also hides the
		// keyboard.
		imageSendButton.setSelected(!imageSendButton.isSelected());
		if (imageSendButton.isSelected()) {
			hiddenInputKeyboard();
			imageContainer.setVisibility(View.VISIBLE);
		} else {
			imageContainer.setVisibility(View.GONE);
		}
	}
	
	// what 0: shrink the list by arg1 and scroll to the end, what 1: full height
	private android.os.Handler handler = new android.os.Handler(){
		
		public void handleMessage(android.os.Message msg) {
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			switch (msg.what) {
			case 0:
				// For example, a 720-pixel shrink on a display 1920 pixels high sets the list
				// height to 1200, then scrolls to the newest message.
				layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels - msg.arg1;
				listView.setLayoutParams(layoutParams);
				listView.setSelection(displayMessages.size());
				break;
			case 1:
				// onResize always sends arg1 as 0 here, so the list takes the full display height.
				layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels - msg.arg1;
				listView.setLayoutParams(layoutParams);
				break;

			default:
				break;
			}
		}
	};
	
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
    	// Same width with a smaller height sends case 0 with the height lost. Any other height
    	// change, including none, sends case 1.
    	if (w == oldw) {
    		android.os.Message msg = new android.os.Message();
    		if (h < oldh) {
    			msg.what = 0;
    			msg.arg1 = oldh - h;
    		}else {
				msg.what = 1;
				msg.arg1 = 0;
			}
    		handler.sendMessage(msg);
			
		}
    	// The width is checked the same way when the height is unchanged, so a resize that keeps
    	// both sizes sends two case-1 messages.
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
}

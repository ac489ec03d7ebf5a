/*
 * Shows one chat conversation and sends text and image messages into it. History is fetched in
 * pages from ChatDownloader, written to AppDatabase and read back from it, then prepended to
 * messageList, which ChatMessageAdapter renders in a RecyclerView. If the database fallback is
 * used when a fetch fails, the page comes from the local store alone. When the screen opens
 * without a ChatBean (from a FriendInfoBean), the first text or image goes out as a "start"
 * request; its reply supplies the ChatBean, and later sends address that chat id. Each sent
 * message appears at once as a loading bubble. It then either gets a server id and is saved
 * locally, or enters a retry state that a tap resubmits. Incoming messages are appended through
 * handleNextMessage, and EventBus events update the title, the friend hint or close the screen.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.view.InputEditView;
import com.tortatix.tiger.module.im.adaptar.ChatMessageAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.manager.ChatMessageManager;
import com.tortatix.tiger.module.im.manager.ImNewMessageManager;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.im.view.ImPostView;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.VibrateUtil;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.span.ClickableSpanWithUnderline;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ViewMapping(id = R.layout.activity_chat_detail)
public class ChatDetailActivity extends BaseActivity {

    /**
     * Page size for history requests. A page shorter than this means the oldest message has been
     * reached and pull-to-refresh is switched off. The same value also bounds the badge jump in
     * onNewMessageCountClick and the auto-scroll in GetMediaMessageTask.
     */
    private static final int PER_PAGE_COUNT = 20;
    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightBtn)
    Button topRightBtn;
    @BindView(R.id.new_message_count)
    TextView newMessageCountText;
    @BindView(R.id.im_post_view)
    ImPostView imPostView;
    @BindView(R.id.close_layout)
    View closeLayout;
    @BindView(R.id.ptr_layout)
    PtrFrameLayout ptrLayout;
    @BindView(R.id.message_list)
    RecyclerView messageListView;
    @BindView(R.id.friend_hint_layout)
    LinearLayout friendHintLayout;
    @BindView(R.id.friend_hint_text)
    TextView friendHintText;

    /**
     * Null while no conversation exists yet; isChatStart tests exactly this. A successful start
     * request replaces it with the ChatBean from the reply, so later sends take the "send" paths.
     */
    private ChatBean chatBean;
    /**
     * Set only when the screen is launched for a user, not a conversation. While chatBean is null
     * it supplies the title, the friend hint and the single uid of start requests.
     */
    private FriendInfoBean chatUserInfo;
    /**
     * Ordered oldest first. History pages are inserted at index 0, and sent or incoming messages
     * are appended at the end. The adapter gets this same list, so every change here needs a
     * matching notify call or rows and positions drift apart.
     */
    private List<ChatMessageBean> messageList;
    private ChatMessageAdapter chatMessageAdapter;
    /**
     * Last visible adapter position, refreshed on every scroll. handleNextMessage compares it with
     * the list end to decide whether to follow new messages to the bottom.
     */
    private int lastItemPosition;
    private ImNewMessageManager imManager;
    private AppDatabase appDatabase;
    /**
     * True while older history may exist; checkCanDoRefresh refuses a pull once it is false.
     */
    private boolean hasMoreMessage;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Launches the screen for an existing conversation; the bean travels as the "chatBean" extra
     * that initIntent reads back as a Serializable.
     */
    public static Intent getLaunchIntent(Context context, ChatBean chatBean) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("chatBean", chatBean);
        return intent;
    }

    /**
     * Launches the screen for a user with no conversation yet; only the "chatUserInfo" extra is
     * set, so initIntent leaves chatBean null and every send takes the start path.
     */
    public static Intent getLaunchIntent(Context context, FriendInfoBean chatUserInfo) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("chatUserInfo", chatUserInfo);
        return intent;
    }

    /**
     * Binding must come first because init reads and configures the bound views. The EventBus
     * registration is undone in onDestroy. appDatabase is assigned after init(), so code reached
     * synchronously from init() on first launch would still see it as null.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
        appDatabase = AppDatabase.getInstance(this);
    }

    /**
     * The new intent is stored before init() so initIntent reads its extras. init() then rebuilds
     * the list, adapter and state for the conversation in that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    /**
     * Order matters: the extras must be read before the views, which branch on chatBean and
     * chatUserInfo. initView (through initMessageList) creates messageList and the adapter that
     * getData's task writes into.
     */
    private void init() {
        initIntent();
        initView();
        imManager = new ImNewMessageManager(this);
        getData();
    }

    /**
     * Only an existing conversation has history to load; a new chat starts with an empty list.
     * hasMoreMessage is reset here because init() can run again from onNewIntent.
     */
    private void getData() {
        if (chatBean != null) {
            hasMoreMessage = true;
            getMessageList();
        }
    }

    /**
     * Loads the next page of older messages, of PER_PAGE_COUNT items.
     */
    private void getMessageList() {
        new GetMessageListTask(false).execute();
    }

    /**
     * Loads the unread messages that the new-message badge counts but the first page did not
     * include.
     */
    private void getNewMessageList() {
        new GetMessageListTask(true).execute();
    }

    /**
     * Loads messages older than the current oldest one. With isCheckNewMessage false it loads one
     * history page; with true it loads the rest of the unread block. On success the page goes
     * through the database and is prepended to messageList, and polling for newer messages starts
     * from the newest positive id.
     */
    public class GetMessageListTask extends PriorityAsyncTask<Integer, Void, UserResult<List<ChatMessageBean>>> {

        private boolean isCheckNewMessage;

        public GetMessageListTask(boolean isCheckNewMessage) {
            this.isCheckNewMessage = isCheckNewMessage;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
        }

        @Override
        protected UserResult<List<ChatMessageBean>> doInBackground(Integer... params) {
            ChatDownloader downloader = new ChatDownloader(ChatDetailActivity.this);
            // Cursor for the request: the id of the oldest message shown (index 0), or 0 when the
            // list is empty.
            long lastMessageId = messageList.size() == 0 ? 0 : messageList.get(0).getId();
            // In new-message mode the count is the unread total minus what is already loaded. For
            // example, newCount 35 with 20 messages on screen asks for 15 more.
            return downloader.getChatMessageList(chatBean.getId(), lastMessageId,
                    isCheckNewMessage ? chatBean.getNewCount() - messageList.size() : PER_PAGE_COUNT);
        }

        @Override
        protected void onPostExecute(UserResult<List<ChatMessageBean>> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            // The pull indicator is ended on every outcome, not only on success.
            ptrLayout.refreshComplete();
            // On success the page is saved first and then read back from the database with the
            // same cursor and the returned size. The read also filters by the chat's delete
            // timestamp, so what gets shown is the local rows rather than the raw response.
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                appDatabase.saveChatMessage(result.getResult());
                long lastMessageId = messageList.size() == 0 ? 0 : messageList.get
                        (0).getId();
                // This local list shadows the field, which is why the field is written as
                // ChatDetailActivity.this.messageList below.
                List<ChatMessageBean> messageList = appDatabase.getChatMessageList(chatBean.getId(),
                        lastMessageId, result.getResult().size(),
                        chatBean.getDeteleTimestamp());

                ChatMessageManager.getInstance().handleMessageListTime(messageList);
                // An image message without a local file path takes the mediaByte already stored in
                // its database row. That way an image fetched earlier shows without another
                // download; startLoadingMessageMedia then fetches only those still empty.
                for (ChatMessageBean chatMessageBean : messageList) {
                    if (chatMessageBean.isImageMessage() && chatMessageBean.getFilePath() == null) {
                        ChatMessageBean localMessage = appDatabase.getChatMessage(chatMessageBean.getId());
                        chatMessageBean.setFilePath(null);
                        if (!StringUtils.isEmpty(localMessage.getMediaByte())) {
                            chatMessageBean.setMediaByte(localMessage.getMediaByte());
                        }
                    }
                }
                // The page is prepended, and the range notify at 0 with the page size must
                // describe exactly this insertion.
                ChatDetailActivity.this.messageList.addAll(0, messageList);
                startLoadingMessageMedia(messageList);
                chatMessageAdapter.notifyItemRangeInserted(0, messageList.size());
                // The fetched block ends just before the first loaded page, so the new index 0 is
                // the oldest unread message. It is marked as where the new messages start and
                // scrolled to the top, and the badge is hidden.
                if (isCheckNewMessage) {
                    newMessageCountText.setVisibility(View.GONE);
                    ChatDetailActivity.this.messageList.get(0).setShowNewMessageHint(true);
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    // A short page means the server had no more; this disables further pulls.
                    if (messageList.size() < PER_PAGE_COUNT) {
                        hasMoreMessage = false;

                    }
                    // Scrolls to the last row of the page just inserted, so the view stays where
                    // the older block meets what was shown. On the first load that row is the
                    // newest message; for example, a page of 20 lands on position 19.
                    linearLayoutManager.scrollToPositionWithOffset(messageList.size() - 1, 0);

                }
                // Walks from the newest message backward and starts polling after the first one
                // with a positive id. Bubbles that have not received a server id are skipped.
                for (int i = ChatDetailActivity.this.messageList.size() - 1; i >= 0; i--) {
                    ChatMessageBean chatMessageBean = ChatDetailActivity.this.messageList.get(i);
                    if (chatMessageBean.getId() > 0) {
                        imManager.startCheckNewMessage(chatBean.getId(), chatMessageBean.getId());
                        break;
                    }
                }
            } else {
                // When a history fetch fails, a page is read from the local database instead. It
                // is handled like the success path, so cached messages still show.
                if (!isCheckNewMessage) {
                    newMessageCountText.setVisibility(View.GONE);
                    long lastMessageId = messageList.size() == 0 ? 0 : messageList.get
                            (0).getId();
                    List<ChatMessageBean> messageList = appDatabase.getChatMessageList(chatBean.getId(),
                            lastMessageId, PER_PAGE_COUNT,
                            chatBean.getDeteleTimestamp());

                    ChatMessageManager.getInstance().handleMessageListTime(messageList);
                    ChatDetailActivity.this.messageList.addAll(0, messageList);
                    startLoadingMessageMedia(messageList);
                    chatMessageAdapter.notifyItemRangeInserted(0, messageList.size());
                    if (messageList.size() < PER_PAGE_COUNT) {
                        hasMoreMessage = false;
                    }
                    linearLayoutManager.scrollToPositionWithOffset(messageList.size() - 1, 0);
                    for (int i = ChatDetailActivity.this.messageList.size() - 1; i >= 0; i--) {
                        ChatMessageBean chatMessageBean = ChatDetailActivity.this.messageList.get(i);
                        if (chatMessageBean.getId() > 0) {
                            imManager.startCheckNewMessage(chatBean.getId(), chatMessageBean.getId());
                            break;
                        }
                    }
                } else {
                    // A failed unread fetch leaves the list untouched and only shows a toast: the
                    // network error text when offline, otherwise the server message.
                    if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                        ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                    } else {
                        ToastManager.getInstance().makeToast(result.getMsg(), false);
                    }
                }
            }

        }
    }

    /**
     * Starts one GetMediaMessageTask for each image message in the given list whose mediaByte is
     * empty. The tasks run independently and each updates its own row.
     */
    private void startLoadingMessageMedia(
            List<ChatMessageBean> messageList) {
        for (ChatMessageBean chatMessageBean : messageList) {
            if (chatMessageBean.isImageMessage() && StringUtils.isEmpty(
                    chatMessageBean.getMediaByte())) {
                new GetMediaMessageTask(chatMessageBean).execute();

            }
        }
    }

    /**
     * Fetches the content of a single image message, stores it on the bean, redraws the bean's row
     * and saves it to the database.
     */
    public class GetMediaMessageTask extends PriorityAsyncTask<Integer, Void, UserResult<String>> {

        ChatMessageBean chatMessageBean;

        public GetMediaMessageTask(ChatMessageBean chatMessageBean) {
            this.chatMessageBean = chatMessageBean;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
        }

        @Override
        protected UserResult<String> doInBackground(Integer... params) {
            ChatDownloader downloader = new ChatDownloader(ChatDetailActivity.this);
            long chatId = ChatDetailActivity.this.chatBean.getId();
            long messageId = chatMessageBean.getId();
            return downloader.getMediaMessageDetail(chatId, messageId);
        }

        @Override
        protected void onPostExecute(UserResult<String> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            // Also ends the pull indicator, as GetMessageListTask does.
            ptrLayout.refreshComplete();
            if (result.isHasReturnValidCode() && result.getResult() != null) {
                String encryptMedia = result.getResult();
                chatMessageBean.setMediaByte(encryptMedia);
                // The row index is looked up when the result arrives, because history pages may
                // have been prepended while the download ran.
                int changeIndex = ChatDetailActivity.this.messageList.indexOf(chatMessageBean);
                // Only while the whole list fits in one page (20 items or fewer) does the view
                // scroll to the newest message after an image fills in. Longer conversations are
                // not moved.
                if (ChatDetailActivity.this.messageList.size() <= PER_PAGE_COUNT) {
                    messageListView.smoothScrollToPosition(ChatDetailActivity.this.messageList
                            .size() - 1);
                }
                chatMessageAdapter.notifyItemChanged(changeIndex);
                // Saving the downloaded content means the next load from the database fills
                // mediaByte at the copy step and skips this download.
                appDatabase.updateChatMessage(chatMessageBean);

            }
        }
    }

    /**
     * Only one extra is set per launch; the one that is missing reads as null.
     */
    private void initIntent() {
        chatBean = (ChatBean) getIntent().getSerializableExtra("chatBean");
        chatUserInfo = getIntent().getParcelableExtra("chatUserInfo");
    }

    /**
     * initMessageList must run before getData, which fills the list it creates. initNewMessage and
     * initFriendHint depend on the chatBean and chatUserInfo set by initIntent.
     */
    private void initView() {
        initTopBar();
        initBottomView();
        initPtrFrameLayout();
        initMessageList();
        initNewMessage();
        initFriendHint();
    }

    /**
     * With a conversation, the settings button is shown and the title is the other user's
     * nickname, or the subject for a group chat. Without one, the title comes from chatUserInfo
     * and the button stays hidden until a start request succeeds.
     */
    private void initTopBar() {
        topReturn.setVisibility(View.VISIBLE);
        topRightBtn.setText(R.string.chat_settting);
        if (isChatStart()) {
            topRightBtn.setVisibility(View.VISIBLE);
            if (!chatBean.isGroupChat()) {
                topTitle.setText(getTopTitle(chatBean.getToUserNickname()));
            } else {
                topTitle.setText(getTopTitle(chatBean.getSubject()));
            }
        } else {
            topRightBtn.setVisibility(View.GONE);
            String toUserNickname = chatUserInfo.getNickname();
            topTitle.setText(getTopTitle(toUserNickname));

        }

    }

    private boolean isChatStart() {
        return chatBean != null;
    }

    /**
     * Titles longer than 8 characters are cut to their first 8 plus "...", and shorter ones pass
     * unchanged. For example, a 10-character nickname shows 8 characters and the dots. The source
     * must not be null.
     */
    private String getTopTitle(String source) {
        int topTitleLength = 8;
        if (source.length() > topTitleLength) {
            return source.substring(0, topTitleLength) + "...";
        }
        return source;
    }

    /**
     * Connects the input panel: text goes to onMessageSend, and one or several photos go to
     * onPicSend or onPicListSend. Opening the panel scrolls to the newest message and shows
     * closeLayout; a click on it closes the panels through onCloseLayoutClick.
     */
    private void initBottomView() {
        imPostView.initData(ChatDetailActivity.this, new InputEditView.OnSendListener() {
            @Override
            public void onSend(String message) {
                onMessageSend(message);
            }

        }, new ImPostView.ImPostViewListener() {
            @Override
            public void onPhotoSend(String path) {
                onPicSend(path);
            }

            @Override
            public void onPhotoListSend(List<String> path) {
                onPicListSend(path);
            }

            @Override
            public void onSendLayoutOpen() {
                linearLayoutManager.scrollToPosition(
                        messageList.size() - 1);
                closeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSendLayoutClose() {
                closeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * isChatStart picks the start or send request. The input is cleared right away without waiting
     * for the result; a failed message stays in the list as a retry bubble.
     */
    private void onMessageSend(String message) {
        if (isChatStart()) {
            new SendMessageListTask(message).execute();
        } else {
            new StartChatListTask(message).execute();
        }

        imPostView.clearText();
    }

    /**
     * A single photo is wrapped in a one-item list so it goes through the same batch upload as
     * several photos, starting at index 0 with no retry.
     */
    private void onPicSend(String path) {
        List<String> imagePathList = new ArrayList<>();
        imagePathList.add(path);
        if (isChatStart()) {
            sendMediaMessage(imagePathList, null,0,false);
        } else {
            startMediaMessage(imagePathList, null,0,false);
        }
    }

    private void onPicListSend(List<String> imagePathList) {
        if (isChatStart()) {
            sendMediaMessage(imagePathList, null,0,false);
        } else {
            startMediaMessage(imagePathList, null,0,false);
        }

    }

    /**
     * Pulling down loads the next older page. It is allowed only while hasMoreMessage is true and
     * the content is scrolled to its top.
     */
    private void initPtrFrameLayout() {
        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getMessageList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return hasMoreMessage && PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        };
        ViewUtils.initPtrFrameLayout(this, ptrLayout, ptrDefaultHandler);

    }

    /**
     * A new list and adapter are made on every init, so a conversation opened through onNewIntent
     * does not inherit the old messages. The adapter's chatBean is replaced later through
     * setChatBean when a chat is started.
     */
    private void initMessageList() {
        messageList = new ArrayList<>();
        chatMessageAdapter = new ChatMessageAdapter(this,
                chatBean, messageList, new OnRecyclerViewItemClickListener<ChatMessageBean>() {
            @Override
            public void onItemClick(View view, ChatMessageBean chatMessageBean) {
                retrySendMessage(chatMessageBean);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        messageListView.setLayoutManager(linearLayoutManager);
        messageListView.setAdapter(chatMessageAdapter);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept so handleNextMessage can tell whether the newest message was visible.
                lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // While the badge shows, it hides itself once the first visible row is the first
                // unread message. For example, 20 items with newCount 15 hide it when position 5
                // becomes the first visible row (20 − 5 = 15).
                if (newMessageCountText.getVisibility() == View.VISIBLE) {
                    int firstVisibleItemPosition = linearLayoutManager
                            .findFirstVisibleItemPosition();
                    if (ChatDetailActivity.this.messageList.size() - firstVisibleItemPosition ==
                            chatBean.getNewCount()) {
                        newMessageCountText.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Sends an existing bubble again instead of creating one. It picks the image or text path and
     * the start or send request, and passes the bean so its row is reused in place.
     */
    private void retrySendMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean.isImageMessage()) {
            if (isChatStart()) {
                sendMediaMessage(null, chatMessageBean,0,true);
            } else {
                startMediaMessage(null, chatMessageBean,0,true);
            }
        } else {
            if (isChatStart()) {

                new SendMessageListTask(chatMessageBean).execute();
            } else {

                new StartChatListTask(chatMessageBean).execute();
            }
        }

    }

    /**
     * The badge appears only for more than 12 unread messages. Counts of 100 or more read "99+",
     * so 13 shows "13" and 150 shows "99+".
     */
    private void initNewMessage() {
        if (chatBean != null && chatBean.getNewCount() > 12) {
            newMessageCountText.setVisibility(View.VISIBLE);
            String newCount = (chatBean.getNewCount() >= 100) ? "99+" : "" + chatBean
                    .getNewCount();
            newMessageCountText.setText(getString(R.string.new_message_count, newCount));
        }
    }

    /**
     * The hint is hidden when the other user is already a friend or the chat is a group. Otherwise
     * it shows the add-friend text with a clickable invite link.
     */
    private void initFriendHint() {
        if ((chatBean == null && chatUserInfo.isFriends()) || (chatBean != null &&
                (chatBean.isGroupChat() || chatBean.isFriend()))) {
            friendHintLayout.setVisibility(View.GONE);
        } else {
            friendHintLayout.setVisibility(View.VISIBLE);
            SpannableString hintSpannable;
            if (chatBean == null) {
                hintSpannable = new SpannableString(getString(R.string.add_friend_hint, chatUserInfo.getNickname()));
            } else {
                hintSpannable = new SpannableString(getString(R.string.add_friend_hint, chatBean
                        .getToUserNickname()));
            }
            // The link covers the last six characters of the formatted add_friend_hint text. That
            // string therefore has to end with the link text for the span to land on it.
            int startIndex = hintSpannable.length() - 6;
            int endIndex = hintSpannable.length();
            // Both variants open the invite dialog and differ only in the user id: chatUserInfo's
            // when no chat exists, otherwise the chat's other user.
            ClickableSpanWithUnderline clickableSpanWithUnderline = (chatBean == null) ?
                    new ClickableSpanWithUnderline(getResources().getColor(R.color.color_578eff), new ClickableSpanWithUnderline.OnClickListener<ClickableSpanWithUnderline>() {
                        @Override
                        public void onClick(View view, ClickableSpanWithUnderline clickableSpan) {
                            CustomDialog.showInviteDialog(ChatDetailActivity.this,0, Long.toString(chatUserInfo.getUserId()), 5);
                        }
                    }) : new ClickableSpanWithUnderline (getResources().getColor(R.color.color_578eff),
                            new ClickableSpanWithUnderline.OnClickListener<ClickableSpanWithUnderline>() {
                                @Override
                                public void onClick(View view, ClickableSpanWithUnderline clickableSpan) {
                                    CustomDialog.showInviteDialog(ChatDetailActivity.this,0,Long.toString(chatBean.getToUserId()), 5);
                                }
                            });
            hintSpannable.setSpan(clickableSpanWithUnderline, startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            friendHintText.setText(hintSpannable);
            // Without LinkMovementMethod the span would not receive clicks; the transparent
            // highlight stops the text from flashing when tapped.
            friendHintText.setMovementMethod(LinkMovementMethod.getInstance());
            friendHintText.setHighlightColor(Color.TRANSPARENT);
        }
    }

    @OnClick({R.id.top_return, R.id.top_rightBtn, R.id
            .new_message_count, R.id.close_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                onBackPressed();
                break;
            case R.id.top_rightBtn:
                onSettingClick();
                break;
            case R.id.new_message_count:
                onNewMessageCountClick();
                break;
            case R.id.close_layout:
                onCloseLayoutClick();
                break;
        }
    }

    /**
     * The keyboard is hidden before leaving. The settings button is visible only once chatBean
     * exists, so the settings screen always receives a conversation.
     */
    private void onSettingClick() {
        ViewUtils.hideKeyboard(imPostView);
        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xiaoxishezhi");
        startActivity(ChatSettingActivity.getLaunchIntent(this, chatBean));
    }

    /**
     * Tapping the overlay closes both the emotion panel and the keyboard.
     */
    private void onCloseLayoutClick() {
        imPostView.hideEmotionLayout();
        ViewUtils.hideKeyboard(imPostView);
    }

    /**
     * The badge only shows for more than 12 new messages. When all of them fit in the first page,
     * the first new one sits at the list size minus newCount; for example, 20 items and 15 new
     * gives index 5. Otherwise the rest are fetched first.
     */
    private void onNewMessageCountClick() {
        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xinxiaoxidingwei");
        // When fewer messages are loaded than are unread, the index is negative and the tap does
        // nothing. For example, 10 loaded with 15 new gives −5.
        if (chatBean.getNewCount() <= PER_PAGE_COUNT) {
            int position = messageList.size() - chatBean.getNewCount();
            if (position < 0) {
                return;
            }
            messageList.get(position).setShowNewMessageHint(true);
            chatMessageAdapter.notifyItemChanged(position);
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
            newMessageCountText.setVisibility(View.GONE);

        } else {
            // More unread than one page: they are fetched first, and GetMessageListTask marks the
            // first of them and hides the badge.
            getNewMessageList();
        }
    }

    /**
     * Back closes the emotion panel first, then the keyboard, and leaves the screen only when
     * neither is open.
     */
    @Override
    public void onBackPressed() {
        if (imPostView.isEmotionShown()) {
            imPostView.hideEmotionLayout();
        } else if (imPostView.isSoftKeyboardOpen()) {
            ViewUtils.hideKeyboard(imPostView);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the first text message to a user who has no conversation yet and adopts the ChatBean
     * that the reply returns. It also resends a failed bubble while the chat still does not exist.
     */
    public class StartChatListTask extends PriorityAsyncTask<Integer, Void, String> {

        private final String message;
        private ChatMessageBean newMessageBean;
        private boolean isRetry;

        public StartChatListTask(String message) {
            this.message = message;
        }

        /**
         * Keeping the failed bean makes onPreExecute take the retry branch and update that row
         * rather than add a new one.
         */
        public StartChatListTask(ChatMessageBean chatMessageBean) {
            this.message = chatMessageBean.getMessage();
            newMessageBean = chatMessageBean;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // A new bubble is built with chat id 0 because no chat exists yet. It shows loading,
            // is appended and scrolled into view. Time handling runs before the add so it compares
            // against the previous last message.
            if (newMessageBean == null) {
                isRetry = false;
                UserBean currentUser = AccountManager.getInstance()
                        .getCurrentAccount(ChatDetailActivity.this);
                newMessageBean =
                        new ChatMessageBean(ChatMessageBean.TEXT_MESSAGE, 0,
                                currentUser.getUserId(), currentUser.getHeadImg(), currentUser
                                .getNickname(), message, System.currentTimeMillis());
                newMessageBean.setShowLoading(true);
                ChatMessageManager.getInstance().handleNewMessageTime(messageList,
                        newMessageBean);
                messageList.add(newMessageBean);
                chatMessageAdapter.notifyItemInserted(messageList.size() - 1);
                linearLayoutManager.scrollToPosition(messageList.size() - 1);
            } else {
                // On retry the existing row goes back to loading with its retry control hidden.
                isRetry = true;
                int index = messageList.indexOf(newMessageBean);
                newMessageBean.setShowLoading(true);
                newMessageBean.setShowRetry(false);
                newMessageBean.saveHideState(true);
                chatMessageAdapter.notifyItemChanged(index);

            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The start request names one user id, from chatUserInfo, joined into the
            // comma-separated uids value.
            List<String> userIdList = getUserIdList();
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("uids", StringUtils.jointStringList(userIdList, ","));
            extraParams.put("message", message);
            return new AppServerDownloader(ChatDetailActivity.this).getJsonContentFromUserEvdavan
                    ("https://user.chatservice.example/m/pm/startPm", extraParams, HttpRequest.METHOD_POST);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (isFinishing()) {
                return;
            }
            // Loading is cleared for every outcome; the notify at the end of this method redraws
            // the row.
            newMessageBean.setShowLoading(false);


            try {
                // The reply is first read as UserResult<ChatBean>. A body of any other shape
                // throws here and lands in the catch block, which reads it again for an error
                // code.
                UserResult<ChatBean> result = new Gson().fromJson(jsonString, new
                        TypeToken<UserResult<ChatBean>>() {
                        }.getType());

                if (result != null && result.isHasReturnValidCode() && result.getResult() !=
                        null) {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_chenggong");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xinjiansixin_chenggong");
                    }

                    // From here isChatStart is true, so later messages go through
                    // SendMessageListTask to this chat id. The bubble takes the id of the chat's
                    // last message and the chat id, is saved, and polling starts after that id.
                    chatBean = result.getResult();
                    chatMessageAdapter.setChatBean(chatBean);
                    topRightBtn.setVisibility(View.VISIBLE);
                    initFriendHint();
                    newMessageBean.setId(chatBean.getLastMsgView().getId());
                    newMessageBean.setChatId(chatBean.getId());
                    appDatabase.saveChatMessage(newMessageBean);
                    imManager.startCheckNewMessage(chatBean.getId(), chatBean.getLastMsgView()
                            .getId());


                } else {
                    // Server rejection: toast (network text when offline, otherwise the server
                    // message) and mark the bubble for retry.
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    }
                    if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                        ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                                false);
                    } else {
                        ToastManager.getInstance().makeToast(result.getMsg(), false);
                    }
                    newMessageBean.setShowRetry(true);
                    newMessageBean.saveHideState(false);
                }
            } catch (Exception e) {
                try {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    }
                    // The body is read a second time as a list-shaped result only to get its code;
                    // IN_OTHERS_BLACKLIST attaches the receive_accept notice to the bubble.
                    UserResult<List<Long>> result = new Gson().fromJson(jsonString, new
                            TypeToken<UserResult<List<Long>>>() {
                            }.getType());
                    if (result != null) {
                        if (result.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                            newMessageBean.setNoticeMessage(getString(R.string.receive_accept));
                        }
                    }
                    messageListView.smoothScrollToPosition(messageList.size() - 1);
                } finally {
                    // The retry state is set in finally, so it is applied even if this second read
                    // fails.
                    newMessageBean.setShowRetry(true);
                    newMessageBean.saveHideState(false);
                }

            }

            // The index is looked up now because the list may have grown while the request ran.
            chatMessageAdapter.notifyItemChanged(messageList.indexOf(newMessageBean));
        }

    }

    /**
     * Used only while no chat exists, and requires chatUserInfo to be set; it yields a one-element
     * list with that user's id as text.
     */
    @NonNull
    private List<String> getUserIdList() {
        List<String> userIdList = new ArrayList<>();
        userIdList.add(chatUserInfo.getUserId() + "");
        return userIdList;
    }

    /**
     * Sends a text message into the existing chat identified by chatBean's id, or resends a failed
     * one. It follows the same bubble states as StartChatListTask.
     */
    public class SendMessageListTask extends PriorityAsyncTask<Integer, Void, String> {

        private final String message;
        private ChatMessageBean newMessageBean;
        private boolean isRetry;

        public SendMessageListTask(String message) {
            this.message = message;
        }

        public SendMessageListTask(ChatMessageBean chatMessageBean) {
            this.message = chatMessageBean.getMessage();
            newMessageBean = chatMessageBean;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            if (newMessageBean == null) {
                isRetry = false;
                UserBean currentUser = AccountManager.getInstance()
                        .getCurrentAccount(ChatDetailActivity.this);
                // The bubble carries the current chat id from the start, unlike the start path
                // where it is set only after the reply.
                newMessageBean =
                        new ChatMessageBean(ChatMessageBean.TEXT_MESSAGE, chatBean
                                .getId(), currentUser.getUserId(), currentUser.getHeadImg(),
                                currentUser.getNickname(), message, System.currentTimeMillis());
                newMessageBean.setShowLoading(true);
                ChatMessageManager.getInstance()
                        .handleNewMessageTime(messageList, newMessageBean);
                messageList.add(newMessageBean);
                chatMessageAdapter.notifyItemInserted(messageList.size() - 1);
                linearLayoutManager.scrollToPosition(messageList.size() - 1);
            } else {
                isRetry = true;
                int index = messageList.indexOf(newMessageBean);
                newMessageBean.setShowLoading(true);
                newMessageBean.setShowRetry(false);
                newMessageBean.saveHideState(true);
                chatMessageAdapter.notifyItemChanged(index);

            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("pLid", Long.toString(chatBean.getId()));
            extraParams.put("message", message);
            return new AppServerDownloader(ChatDetailActivity.this).getJsonContentFromUserEvdavan
                    ("https://user.chatservice.example/m/pm/sendPm", extraParams, HttpRequest.METHOD_POST);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (isFinishing()) {
                return;
            }
            newMessageBean.setShowLoading(false);

            try {
                UserResult<ChatMessageBean> result = new Gson().fromJson(jsonString, new
                        TypeToken<UserResult<ChatMessageBean>>() {
                        }.getType());

                if (result != null && result.isHasReturnValidCode() && result.getResult() !=
                        null) {
                    // The server id is assigned before saving, so the stored row and the list bean
                    // share the id used by later loads and by the polling cursor.
                    newMessageBean.setId(result.getResult().getId());
                    appDatabase.saveChatMessage(newMessageBean);
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_chenggong");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xiaoxifasong_chenggong");
                    }
                } else {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xiaoxifasong_shibai");
                    }
                    if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                        ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                                false);
                    } else {
                        ToastManager.getInstance().makeToast(result.getMsg(), false);
                    }
                    newMessageBean.setShowRetry(true);
                    newMessageBean.saveHideState(false);
                }
            } catch (Exception e) {
                try {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xiaoxifasong_shibai");
                    }
                    UserResult<List<Long>> result = new Gson().fromJson(jsonString, new
                            TypeToken<UserResult<List<Long>>>() {
                            }.getType());
                    if (result != null) {
                        if (result.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                            newMessageBean.setNoticeMessage(getString(R.string.receive_accept));
                        }
                    }
                    messageListView.smoothScrollToPosition(messageList.size() - 1);
                } finally {
                    newMessageBean.setShowRetry(true);
                    newMessageBean.saveHideState(false);
                }

            }

            chatMessageAdapter.notifyItemChanged(messageList.indexOf(newMessageBean));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to imPostView, so results of screens the input panel
        // opens reach it.
        imPostView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FINISH_CHAT is posted for other subscribers before this screen unregisters from the bus.
        EventBus.getDefault().post(new ActionEvent<>(ActionType.FINISH_CHAT));
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three handled events assume chatBean is set. A subject change is written to the title as
     * is, without the 8-character cut used in initTopBar.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ActionEvent event) {
        switch (event.getEventType()) {
            case CHAT_SUBJECT_MODIFY: {
                chatBean.setSubject((String) event.getMessage());
                topTitle.setText(chatBean.getSubject());
                break;
            }
            case QUIT_CHAT_GROUP: {
                finish();
                break;
            }
            case DIRECT_INVITE_SUCCESS: {
                friendHintLayout.setVisibility(View.GONE);
                chatBean.setFriend(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Appends polled messages for this chat. A batch for another chat, or one that arrives before
     * any chat exists, is emptied, and this clears the caller's list as well. Messages already in
     * messageList, as judged by ChatMessageBean.equals, are dropped, so nothing is shown twice.
     */
    public void handleNextMessage(long chatId, List<ChatMessageBean> messageBeanList) {
        if (chatBean == null || chatBean.getId() != chatId) {
            messageBeanList.clear();
        }
        messageBeanList.removeAll(messageList);

        if (messageBeanList.size() == 0) {
            return;
        }
        // The remaining messages are saved, appended one by one with time handling, given image
        // downloads, and announced as one inserted range at the end.
        appDatabase.saveChatMessage(messageBeanList);
        for (ChatMessageBean chatMessageBean : messageBeanList) {
            ChatMessageManager.getInstance().handleNewMessageTime(messageList, chatMessageBean);
            messageList.add(chatMessageBean);
        }
        startLoadingMessageMedia(messageBeanList);
        chatMessageAdapter.notifyItemRangeInserted(messageList.size() - messageBeanList.size(),
                messageBeanList.size());
        // The view follows to the bottom only if the last row was visible before the append. For
        // example, after 3 arrive in a list that is now 30, lastItemPosition must equal 26 for the
        // view to jump to 29.
        if (lastItemPosition == messageList.size() - 1 - messageBeanList.size()) {
            linearLayoutManager.scrollToPosition(
                    messageList.size() - 1);
        }
        VibrateUtil.vibrate(ChatDetailActivity.this, 400);
    }

    /**
     * Uploads a batch of images into the existing chat one at a time. At index 0 of a fresh batch,
     * every path first gets a loading bubble. Each step then uploads one file, and its success,
     * failure and blacklist handlers each start index + 1, so one failed image does not stop the
     * rest. A retry uploads only its own bubble. The chain stops if the activity is finishing when
     * a reply arrives.
     */
    private void sendMediaMessage(final List<String> filePathList, ChatMessageBean chatMessageBean, final int index, final boolean isRetry) {
        if (index == 0 && !isRetry){
            showLoadingMediaMessage(filePathList);
        }
        // The bubble is resolved after the loading rows exist, so the lookup by file path can find
        // the row for this index.
        final ChatMessageBean finalNewMessageBean = getChatMessageBean(chatMessageBean, filePathList, index, isRetry);

        ChatDownloader.getInstance(ChatDetailActivity.this).sendMediaMessage(chatBean.getId(), finalNewMessageBean.getFilePath(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isFinishing()) {
                    return;
                }
                finalNewMessageBean.setShowLoading(false);
                // A missing body is handled as a failure, so the batch still moves on.
                if (response.body() == null) {
                    handleFailure();
                    return;
                }
                // A read error goes to handleFailure; a reply that handleResult cannot parse goes
                // to the blacklist handler instead.
                try {
                    String jsonString = response.body().string();
                    try {
                        handleResult(jsonString);
                    } catch (Exception e) {
                        handleBlackList(jsonString);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handleFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                handleFailure();

            }

            // Handles a reply that did not parse as a message result. The code of
            // IN_OTHERS_BLACKLIST attaches a notice, and the finally block marks the bubble for
            // retry and continues the batch even if this read throws.
            private void handleBlackList(String jsonString) {
                try {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "tupianfasong_shibai");
                    }
                    UserResult<List<Long>> result = new Gson().fromJson(jsonString, new
                            TypeToken<UserResult<List<Long>>>() {
                            }.getType());
                    if (result != null) {
                        if (result.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                            finalNewMessageBean.setNoticeMessage(getString(R.string.receive_accept));
                        }
                    }
                    messageListView.smoothScrollToPosition(messageList.size() - 1);
                } finally {
                    finalNewMessageBean.setShowRetry(true);
                    finalNewMessageBean.saveHideState(false);
                    chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
                    if (!isRetry && index<filePathList.size()-1) {

                        sendMediaMessage(filePathList, null,index+1, isRetry);
                    }
                }
            }


            // On success the bubble gets the server id and is saved. Otherwise it shows a toast
            // and is marked for retry. Either way its row is redrawn and the next image starts.
            private void handleResult(String jsonString) {
                UserResult<ChatMessageBean> result = new Gson().fromJson(jsonString, new
                        TypeToken<UserResult<ChatMessageBean>>() {
                        }.getType());
                if (result != null && result.isHasReturnValidCode() && result.getResult() !=
                        null) {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_chenggong");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "tupianfasong_chenggong");
                    }
                    finalNewMessageBean.setId(result.getResult().getId());
                    appDatabase.saveChatMessage(finalNewMessageBean);
                } else {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "tupianfasong_shibai");
                    }
                    if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                        ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                                false);
                    } else {
                        ToastManager.getInstance().makeToast(result.getMsg(), false);
                    }
                    finalNewMessageBean.setShowRetry(true);
                    finalNewMessageBean.saveHideState(false);
                }
                chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
                if (!isRetry && index<filePathList.size()-1) {
                    sendMediaMessage(filePathList, null,index+1, isRetry);
                }
            }

            // A toast appears here only when the device is offline. The bubble is marked for retry
            // and the batch continues.
            private void handleFailure() {
                if (isRetry) {
                    DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                } else {
                    DfgaUtils.uploadEvent(ChatDetailActivity.this, "tupianfasong_shibai");
                }
                if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                            false);
                }
                finalNewMessageBean.setShowLoading(false);
                finalNewMessageBean.setShowRetry(true);
                finalNewMessageBean.saveHideState(false);
                chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
                if (!isRetry && index<filePathList.size()-1) {
                    sendMediaMessage(filePathList, null,index+1, isRetry);
                }
            }
        });
    }

    /**
     * Adds one loading image bubble per path, with empty text and chat id 0 when no chat exists.
     * The file path is set so getChatMessageBean can match each upload to its bubble. The view
     * scrolls once after all of them are added.
     */
    private void showLoadingMediaMessage(List<String> filePathList) {
        for (String path: filePathList){
            UserBean currentUser = AccountManager.getInstance().getCurrentAccount(ChatDetailActivity.this);
            ChatMessageBean newMessageBean =
                    new ChatMessageBean(ChatMessageBean.IMAGE_MESSAGE, chatBean == null ?
                            0 : chatBean.getId(), currentUser.getUserId(),
                            currentUser.getHeadImg(), currentUser.getNickname(), "", System.currentTimeMillis());
            newMessageBean.setFilePath(path);
            newMessageBean.setShowLoading(true);
            ChatMessageManager.getInstance().handleNewMessageTime(messageList, newMessageBean);
            messageList.add(newMessageBean);
            chatMessageAdapter.notifyItemInserted(messageList.size() - 1);
        }
        linearLayoutManager.scrollToPosition(messageList.size() - 1);
    }

    /**
     * Returns the bubble that the current upload should update. For a new batch, this is the last
     * message whose file path equals filePathList[index]; if a path appears twice, both uploads
     * resolve to the last matching bubble. For a retry, the existing bubble is switched back to
     * loading in place.
     */
    private ChatMessageBean getChatMessageBean(ChatMessageBean chatMessageBean, List<String> filePathList, int index, boolean isRetry) {
        ChatMessageBean finalNewMessageBean;
        if (!isRetry) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                ChatMessageBean messageBean = messageList.get(i);
                if (filePathList.get(index).equals(messageBean.getFilePath())) {
                    finalNewMessageBean = messageBean;
                    return finalNewMessageBean;
                }
            }
            // Reached only when no bubble has this path; the bean passed in is returned as is.
            finalNewMessageBean = chatMessageBean;
        } else {
            // A retry updates the tapped bubble in place: retry hidden, loading shown, row
            // redrawn.
            int position = messageList.indexOf(chatMessageBean);
            chatMessageBean.setShowRetry(false);
            chatMessageBean.saveHideState(true);
            chatMessageBean.setShowLoading(true);
            chatMessageAdapter.notifyItemChanged(position);
            finalNewMessageBean = chatMessageBean;
        }
        return finalNewMessageBean;
    }

    /**
     * Uploads a batch of images when no chat exists yet, with the same bubble handling as
     * sendMediaMessage. The first image that succeeds creates the chat, and the remaining images
     * are then sent to it through sendMediaMessage. After a failure, the next image tries to start
     * the chat again.
     */
    private void startMediaMessage(final List<String> filePathList, ChatMessageBean chatMessageBean, final int index, final boolean isRetry) {
        if (index == 0 && !isRetry){
            showLoadingMediaMessage(filePathList);
        }

        final ChatMessageBean finalNewMessageBean = getChatMessageBean(chatMessageBean, filePathList, index, isRetry);
        List<String> userIdList = getUserIdList();

        ChatDownloader.getInstance(ChatDetailActivity.this).startMediaMessage(userIdList, finalNewMessageBean.getFilePath(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isFinishing()) {
                    return;
                }
                finalNewMessageBean.setShowLoading(false);
                if (response.body() == null) {
                    handleFailure();
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    try {
                        handleResult(jsonString);
                    } catch (Exception e) {
                        handleBlacklist(jsonString);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    handleFailure();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                handleFailure();
            }

            private void handleResult(String jsonString) {
                // A successful reply carries the new ChatBean, not a message result, because this
                // request also creates the conversation.
                UserResult<ChatBean> result = new Gson().fromJson(jsonString, new
                        TypeToken<UserResult<ChatBean>>() {
                        }.getType());

                if (result != null && result.isHasReturnValidCode() && result.getResult() !=
                        null) {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_chenggong");
                    } else {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "xinjiansixin_chenggong");
                    }

                    // The chat is adopted exactly as in StartChatListTask: adapter updated,
                    // settings shown, friend hint recomputed, bubble given the last message id,
                    // saved, and polling started.
                    chatBean = result.getResult();
                    chatMessageAdapter.setChatBean(chatBean);
                    topRightBtn.setVisibility(View.VISIBLE);
                    initFriendHint();
                    finalNewMessageBean.setId(chatBean.getLastMsgView().getId());
                    finalNewMessageBean.setChatId(chatBean.getId());
                    appDatabase.saveChatMessage(finalNewMessageBean);
                    imManager.startCheckNewMessage(chatBean.getId(), chatBean.getLastMsgView()
                            .getId());
                    // The chat now exists, so the rest of the batch goes through sendMediaMessage.
                    // Its index is above 0, so no loading bubbles are added twice.
                    if (!isRetry && index < filePathList.size() - 1) {
                        sendMediaMessage(filePathList, null, index + 1, isRetry);
                    }

                } else {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    }
                    if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                        ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                                false);
                    } else {
                        ToastManager.getInstance().makeToast(result.getMsg(), false);
                    }
                    finalNewMessageBean.setShowRetry(true);
                    finalNewMessageBean.saveHideState(false);
                    // No chat was created, so the next image again tries to start one.
                    if (!isRetry && index < filePathList.size() - 1) {
                        startMediaMessage(filePathList, null, index + 1, isRetry);
                    }
                }
                chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
            }

            // Same notice and retry handling as the other blacklist handlers; the finally block
            // continues the batch through startMediaMessage.
            private void handleBlacklist(String jsonString) {
                try {
                    if (isRetry) {
                        DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                    }
                    UserResult<List<Long>> result = new Gson().fromJson(jsonString, new
                            TypeToken<UserResult<List<Long>>>() {
                            }.getType());
                    if (result != null) {
                        if (result.getCode() == UserResult.IN_OTHERS_BLACKLIST) {
                            finalNewMessageBean.setNoticeMessage(getString(R.string.receive_accept));
                        }
                    }
                    messageListView.smoothScrollToPosition(messageList.size() - 1);
                } finally {
                    finalNewMessageBean.setShowRetry(true);
                    finalNewMessageBean.saveHideState(false);
                    chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
                    if (!isRetry && index < filePathList.size() - 1) {
                        startMediaMessage(filePathList, null, index + 1, isRetry);
                    }
                }
            }

            // Marks the bubble for retry and, for a fresh batch, moves on to the next image
            // through startMediaMessage.
            private void handleFailure() {
                if (isRetry) {
                    DfgaUtils.uploadEvent(ChatDetailActivity.this, "chongfaxiaoxi_shibai");
                }
                if (!NetworkUtils.getInstance(ChatDetailActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips,
                            false);
                }
                finalNewMessageBean.setShowLoading(false);
                finalNewMessageBean.setShowRetry(true);
                finalNewMessageBean.saveHideState(false);
                chatMessageAdapter.notifyItemChanged(messageList.indexOf(finalNewMessageBean));
                if (!isRetry && index < filePathList.size() - 1) {
                    startMediaMessage(filePathList, null, index + 1, isRetry);
                }
            }
        });
    }
}

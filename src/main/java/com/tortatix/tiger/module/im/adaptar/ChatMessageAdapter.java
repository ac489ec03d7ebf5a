/*
 * Feeds a RecyclerView with chat messages, choosing one of five row layouts per message and
 * filling it from a ChatMessageBean. getItemViewType returns the layout resource id itself, based
 * on whether the message is a notice, whether the current account wrote it and whether it carries
 * an image. onCreateViewHolder inflates that id and picks the matching holder, and
 * onBindViewHolder hands the bean to the holder through the shared MessageBindViewHolder
 * interface. The message list is kept by reference, so positions always index the caller's live
 * list. Holders read the adapter's context, chatBean and retry listener directly.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvetro.util.LayoutUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EmotionManager;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.chat.ChatImageActivity;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.im.manager.ChatMessageManager;
import com.tortatix.tiger.module.im.view.MyImageMessageView;
import com.tortatix.tiger.module.im.view.OtherImageMessageView;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so holders are cast to MessageBindViewHolder at
 * bind time.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Read at bind time only for isGroupChat, which decides whether other users' names are shown;
     * replaceable through setChatBean.
     */
    private ChatBean chatBean;
    /**
     * Stored as passed; getItemCount, getItemViewType and onBindViewHolder all index straight into
     * it, so any edit by its owner must be followed by the matching notify call on this adapter.
     */
    private final List<ChatMessageBean> messageList;
    /**
     * Invoked with the tapped view and the message when a visible retry button is clicked.
     */
    private final OnRecyclerViewItemClickListener<ChatMessageBean> onRetryClickListener;

    /**
     * The context serves inflation, resources, the clipboard service and starting activities for
     * every holder.
     */
    public ChatMessageAdapter(Context context, ChatBean chatBean, List<ChatMessageBean> messageList, OnRecyclerViewItemClickListener<ChatMessageBean> onRetryClickListener) {
        this.context = context;
        this.chatBean = chatBean;
        this.messageList = messageList;
        this.onRetryClickListener = onRetryClickListener;
    }

    /**
     * Only rows bound after this call see the new value; rows already on screen keep their
     * author-name visibility until they are bound again.
     */
    public void setChatBean(ChatBean chatBean) {
        this.chatBean = chatBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it can be inflated directly;
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.item_notice_message) {
            return new NoticeMessageViewHolder(view, onRetryClickListener);
        }
        if (viewType == R.layout.item_my_message) {
            return new MyMessageViewHolder(view, onRetryClickListener);
        }
        if (viewType == R.layout.item_my_image_message) {
            return new MyImageMessageViewHolder(view, onRetryClickListener);
        }
        if (viewType == R.layout.item_other_message) {
            return new OtherMessageViewHolder(view, onRetryClickListener);
        }
        // getItemViewType returns only five ids, so the one that reaches this fallback is
        // item_other_image_message.
        return new OtherImageMessageViewHolder(view, onRetryClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder implements MessageBindViewHolder, so this cast
        // holds for all five layouts.
        ChatMessageBean bean = messageList.get(position);
        ((MessageBindViewHolder) holder).bind(bean);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageBean bean = messageList.get(position);
        // Fetched for every position; a row counts as the user's own when its author id equals
        // this account's user id.
        UserBean userBean = AccountManager.getInstance().getCurrentAccount(context);
        // Notice status wins over authorship: a notice message uses the notice layout whoever
        // wrote it.
        if (bean.isNoticeMessage()) {
            return R.layout.item_notice_message;
        }
        // For example, with a current user id of 7, a bean by author 7 that is an image gives
        // item_my_image_message, while one by author 9 with no image gives item_other_message.
        if (userBean.getUserId() == bean.getAuthorId()) {
            if (bean.isImageMessage()) {
                return R.layout.item_my_image_message;
            } else {
                return R.layout.item_my_message;
            }
        } else {
            if (bean.isImageMessage()) {
                return R.layout.item_other_image_message;
            } else {
                return R.layout.item_other_message;
            }
        }
    }

    /**
     * 字节转换成bitmap
     */
    private Bitmap Bytes2Bimap(byte[] bytes) {
        // An empty array yields null without calling the decoder; for non-empty bytes
        // BitmapFactory also returns null when the data cannot be decoded, and the callers then
        // show no image in both cases.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    /**
     * Row for a text message sent by the current account, with a delayed retry button and an
     * optional loading animation.
     */
    class MyMessageViewHolder extends RecyclerView.ViewHolder implements MessageBindViewHolder {

        @BindView(R.id.message_text)
        TextView messageText;
        @BindView(R.id.avatar)
        SimpleDraweeView avatar;
        @BindView(R.id.retry)
        ImageView retry;
        @BindView(R.id.loading)
        SimpleDraweeView loading;
        @BindView(R.id.notice_layout)
        LinearLayout noticeLayout;
        @BindView(R.id.notice_text)
        TextView noticeText;
        @BindView(R.id.time_layout)
        LinearLayout timeLayout;
        @BindView(R.id.time_text)
        TextView timeText;
        @BindView(R.id.new_message_layout)
        LinearLayout newMessageLayout;

        OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener;
        /**
         * The pending task that reveals the retry button; kept so the next bind of this reused
         * holder can cancel it before it fires for a different message.
         */
        Runnable showRetryRunnable;

        MyMessageViewHolder(View view, OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        /**
         * Sets every optional part of the row both ways, because the holder is reused for other
         * messages and a view left VISIBLE by an earlier message would otherwise stay.
         */
        @Override
        public void bind(final ChatMessageBean chatMessage) {
            avatar.setImageURI(chatMessage.getHeadImg());
            // The user's own text goes straight to ChatMessageManager with the color_d4ff78 color;
            // unlike other users' text it is not passed through EmotionManager first.
            ChatMessageManager.getInstance().handleMessage(messageText, chatMessage.getMessage(), context.getResources().getColor(R.color.color_d4ff78));
            if (chatMessage.isShowTime()) {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatFullData(chatMessage.getCreateTimestamp()));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            // Cancels a reveal posted by an earlier bind of this holder, so it cannot show the
            // button for the message bound now.
            retry.removeCallbacks(showRetryRunnable);
            if (chatMessage.isShowRetry()) {
                retry.setVisibility(View.GONE);
                // The button stays hidden at bind time; this task shows it and only then attaches
                // the click listener.
                showRetryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retry.setVisibility(View.VISIBLE);
                        retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRetryClickListener.onItemClick(v, chatMessage);
                            }
                        });
                    }
                };
                // Posted to the retry view's queue, so it runs on the UI thread after 300 ms
                // unless the next bind of this holder cancels it first.
                retry.postDelayed(showRetryRunnable, 300);

            } else {
                retry.setVisibility(View.GONE);
            }
            if (chatMessage.isShowLoading()) {
                // A new Fresco controller with animation autoplay is built on each bind; the URI
                // names a resource of this package by a fixed numeric id.
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse("res://" + context.getPackageName() + "/2131165741")).build();
                loading.setController(draweeController);
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats both null and an empty string as no notice, which hides the
            // bar.
            if (TextUtils.isEmpty(chatMessage.getNoticeMessage())) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(chatMessage.getNoticeMessage());
            }
            if (chatMessage.isShowNewMessageHint()) {
                newMessageLayout.setVisibility(View.VISIBLE);
            } else {
                newMessageLayout.setVisibility(View.GONE);
            }
            // Replaced on every bind, so the text copied is always that of the message now shown;
            // it copies the raw message string, not the styled text in the view.
            messageText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", chatMessage.getMessage()));
                    ToastManager.getInstance().makeToast("已复制", false);
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling on the view can still run after the copy.
                    return false;
                }
            });
        }
    }

    /**
     * Row for a text message from another user; tapping the avatar opens that user's profile.
     */
    class OtherMessageViewHolder extends RecyclerView.ViewHolder implements MessageBindViewHolder {

        @BindView(R.id.avatar)
        SimpleDraweeView avatar;
        @BindView(R.id.time_text)
        TextView timeText;
        @BindView(R.id.message_text)
        TextView messageText;
        @BindView(R.id.notice_text)
        TextView noticeText;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.notice_layout)
        LinearLayout noticeLayout;
        @BindView(R.id.time_layout)
        LinearLayout timeLayout;
        @BindView(R.id.new_message_layout)
        LinearLayout newMessageLayout;

        OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener;

        OtherMessageViewHolder(View view, OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        @Override
        public void bind(final ChatMessageBean chatMessage) {
            avatar.setImageURI(chatMessage.getHeadImg());
            // Emoticon codes are replaced through EmotionManager before the text is styled with
            // color_578eff; toString turns the result into a plain String, dropping any spans it
            // carried.
            ChatMessageManager.getInstance().handleMessage(messageText, EmotionManager.getInstance(context).replaceByEmoticon(chatMessage.getMessage()).toString(), context.getResources().getColor(R.color.color_578eff));
            if (chatMessage.isShowTime()) {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatFullData(chatMessage.getCreateTimestamp()));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(chatMessage.getNoticeMessage())) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(chatMessage.getNoticeMessage());
            }
            // Names are shown only in group chats, checked against the adapter's current chatBean
            // when the row is bound.
            if (chatBean.isGroupChat()) {
                authorName.setVisibility(View.VISIBLE);
                authorName.setText(chatMessage.getNickname());
            } else {
                authorName.setVisibility(View.GONE);
            }
            if (chatMessage.isShowNewMessageHint()) {
                newMessageLayout.setVisibility(View.VISIBLE);
            } else {
                newMessageLayout.setVisibility(View.GONE);
            }

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric author id is turned into a string by concatenation with an empty
                    // string before it goes into the profile intent.
                    context.startActivity(FriendsPersonInfoActivity.getStartIntent(context, chatMessage.getAuthorId() + ""));
                }
            });

            messageText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", chatMessage.getMessage()));
                    ToastManager.getInstance().makeToast("已复制", false);
                    return false;
                }
            });
        }
    }

    /**
     * Row for a system notice, where the message text itself goes into the notice bar.
     */
    class NoticeMessageViewHolder extends RecyclerView.ViewHolder implements MessageBindViewHolder {

        @BindView(R.id.time_text)
        TextView timeText;
        @BindView(R.id.notice_text)
        TextView noticeText;
        @BindView(R.id.notice_layout)
        LinearLayout noticeLayout;
        @BindView(R.id.time_layout)
        LinearLayout timeLayout;
        @BindView(R.id.new_message_layout)
        LinearLayout newMessageLayout;

        OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener;

        NoticeMessageViewHolder(View view, OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        @Override
        public void bind(ChatMessageBean chatMessage) {
            // Reads getMessage, whereas the other rows fill their notice bar from
            // getNoticeMessage.
            noticeText.setText(chatMessage.getMessage());
            if (chatMessage.isShowTime()) {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatFullData(chatMessage.getCreateTimestamp()));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            // Always shown here; in the other row types this bar's visibility depends on whether a
            // notice message is present.
            noticeLayout.setVisibility(View.VISIBLE);
            if (chatMessage.isShowNewMessageHint()) {
                newMessageLayout.setVisibility(View.VISIBLE);
            } else {
                newMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for an image sent by the current account; the picture comes from a local file path or,
     * if there is none, from Base64 media bytes.
     */
    class MyImageMessageViewHolder extends RecyclerView.ViewHolder implements MessageBindViewHolder {

        @BindView(R.id.avatar)
        SimpleDraweeView avatar;
        @BindView(R.id.message_image)
        MyImageMessageView messageImage;
        @BindView(R.id.retry)
        ImageView retry;
        @BindView(R.id.loading)
        SimpleDraweeView loading;
        @BindView(R.id.notice_layout)
        LinearLayout noticeLayout;
        @BindView(R.id.notice_text)
        TextView noticeText;
        @BindView(R.id.time_layout)
        LinearLayout timeLayout;
        @BindView(R.id.time_text)
        TextView timeText;
        @BindView(R.id.new_message_layout)
        LinearLayout newMessageLayout;

        OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener;

        MyImageMessageViewHolder(View view, OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        @Override
        public void bind(final ChatMessageBean chatMessage) {
            avatar.setImageURI(chatMessage.getHeadImg());
            // A file path takes precedence over media bytes, and the click handler below uses the
            // same order.
            if (null != chatMessage.getFilePath()) {
                // Loaded through ImageUtils with 160 as both bounds, each converted by
                // LayoutUtils.GetPixelByDIP.
                Bitmap bitmap1 = ImageUtils.getBitmap(chatMessage.getFilePath(), LayoutUtils.GetPixelByDIP(context, 160), LayoutUtils.GetPixelByDIP(context, 160));
                int width = bitmap1.getWidth();// 宽
                int height = bitmap1.getHeight();// 高
                Bitmap bitmap;
                // An image taller than the converted 280 limit is cut to a centered band of that
                // height at full width: if the limit comes out as 560 and the bitmap is 800 high,
                // y = (800 - 560) / 2 = 120 and rows 120 to 679 are kept.
                if (height > LayoutUtils.GetPixelByDIP(context, 280)) {
                    bitmap = Bitmap.createBitmap(bitmap1, 0, (height - LayoutUtils.GetPixelByDIP(context, 280)) / 2, width, LayoutUtils.GetPixelByDIP(context, 280));
                } else {
                    bitmap = bitmap1;
                }
                messageImage.setImageBitmap(bitmap);
            } else if (null != chatMessage.getMediaByte()) {
                // Base64.decode throws IllegalArgumentException on malformed input; a payload that
                // decodes but is not an image gives a null bitmap, and the image is cleared.
                Bitmap bitmap1 = Bytes2Bimap(Base64.decode(chatMessage.getMediaByte(), Base64.DEFAULT));
                if (bitmap1 == null) {
                    messageImage.setImageBitmap(null);
                } else {
                    int width = bitmap1.getWidth();// 宽
                    int height = bitmap1.getHeight();//高
                    Bitmap bitmap;
                    if (height > LayoutUtils.GetPixelByDIP(context, 280)) {
                        bitmap = Bitmap.createBitmap(bitmap1, 0, (height - LayoutUtils.GetPixelByDIP(context, 280)) / 2, width, LayoutUtils.GetPixelByDIP(context, 280));
                    } else {
                        bitmap = bitmap1;
                    }
                    messageImage.setImageBitmap(bitmap);
                }
            } else {
                // With neither source the image is cleared, so a reused row does not keep the
                // previous picture.
                messageImage.setImageBitmap(null);
            }

            // Opens the full image from whichever source filled the thumbnail; with neither source
            // the tap does nothing.
            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != chatMessage.getFilePath()) {
                        context.startActivity(ChatImageActivity.getLaunchIntent(context, chatMessage.getFilePath()));
                    } else if (null != chatMessage.getMediaByte()) {
                        // The bytes are decoded again on each tap rather than taken from the bind
                        // step.
                        context.startActivity(ChatImageActivity.getLaunchIntent(context, Base64.decode(chatMessage.getMediaByte(), Base64.DEFAULT)));
                    }
                }
            });
            if (chatMessage.isShowTime()) {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatFullData(chatMessage.getCreateTimestamp()));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            // Unlike the text row, this retry button is shown at once, with no delay.
            if (chatMessage.isShowRetry()) {
                retry.setVisibility(View.VISIBLE);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetryClickListener.onItemClick(v, chatMessage);
                    }
                });
            } else {
                retry.setVisibility(View.GONE);
            }
            if (chatMessage.isShowLoading()) {
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse("res://" + context.getPackageName() + "/2131165741")).build();
                loading.setController(draweeController);
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(chatMessage.getNoticeMessage())) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(chatMessage.getNoticeMessage());
            }
            if (chatMessage.isShowNewMessageHint()) {
                newMessageLayout.setVisibility(View.VISIBLE);
            } else {
                newMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for an image from another user; only Base64 media bytes are read, never a file path.
     */
    class OtherImageMessageViewHolder extends RecyclerView.ViewHolder implements MessageBindViewHolder {

        @BindView(R.id.avatar)
        SimpleDraweeView avatar;
        @BindView(R.id.time_text)
        TextView timeText;
        @BindView(R.id.message_image)
        OtherImageMessageView messageImage;
        @BindView(R.id.notice_text)
        TextView noticeText;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.notice_layout)
        LinearLayout noticeLayout;
        @BindView(R.id.time_layout)
        LinearLayout timeLayout;
        @BindView(R.id.new_message_layout)
        LinearLayout newMessageLayout;
        OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener;

        OtherImageMessageViewHolder(View view, OnRecyclerViewItemClickListener<ChatMessageBean> onRecyclerViewItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        @Override
        public void bind(final ChatMessageBean chatMessage) {
            avatar.setImageURI(chatMessage.getHeadImg());
            // Applies the same centered crop to the 280 limit as MyImageMessageViewHolder.
            if (null != chatMessage.getMediaByte()) {
                Bitmap bitmap1 = Bytes2Bimap(Base64.decode(chatMessage.getMediaByte(), Base64.DEFAULT));
                if (bitmap1 == null) {
                    messageImage.setImageBitmap(null);
                } else {
                    int width = bitmap1.getWidth();// 宽
                    int height = bitmap1.getHeight();//高
                    Bitmap bitmap;
                    if (height > LayoutUtils.GetPixelByDIP(context, 280)) {
                        bitmap = Bitmap.createBitmap(bitmap1, 0, (height - LayoutUtils.GetPixelByDIP(context, 280)) / 2, width, LayoutUtils.GetPixelByDIP(context, 280));
                    } else {
                        bitmap = bitmap1;
                    }
                    messageImage.setImageBitmap(bitmap);
                }
            } else {
                messageImage.setImageBitmap(null);
            }

            // Does nothing when the message has no media bytes.
            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != chatMessage.getMediaByte()) {
                        context.startActivity(ChatImageActivity.getLaunchIntent(context, Base64.decode(chatMessage.getMediaByte(), Base64.DEFAULT)));
                    }
                }
            });
            if (chatMessage.isShowTime()) {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatFullData(chatMessage.getCreateTimestamp()));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(chatMessage.getNoticeMessage())) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(chatMessage.getNoticeMessage());
            }
            if (chatBean.isGroupChat()) {
                authorName.setVisibility(View.VISIBLE);
                authorName.setText(chatMessage.getNickname());
            } else {
                authorName.setVisibility(View.GONE);
            }
            if (chatMessage.isShowNewMessageHint()) {
                newMessageLayout.setVisibility(View.VISIBLE);
            } else {
                newMessageLayout.setVisibility(View.GONE);
            }


            // Tapping the avatar opens the author's profile, as in OtherMessageViewHolder.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(FriendsPersonInfoActivity.getStartIntent(context, chatMessage.getAuthorId() + ""));
                }
            });
        }
    }

    /**
     * Common bind entry point, so onBindViewHolder can fill any of the five holder types with a
     * single cast.
     */
    interface MessageBindViewHolder {
        void bind(final ChatMessageBean chatMessage);
    }
}

/*
 * Decides which chat messages show a timestamp and turns message text into a styled, clickable
 * view. Both time methods apply one rule: a message shows its time when it falls in a different
 * ten-minute block of the hour, or in a different hour, from the message before it. handleMessage
 * unescapes HTML and swaps emoticons into a SpannableString. It then marks web addresses in two
 * passes, one for addresses with a scheme and one without, and each marked address opens
 * WebViewActivity when tapped. The class keeps no per-call state; getInstance only hands out one
 * shared object.
 */
package com.tortatix.tiger.module.im.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tortatix.tiger.common.EmotionManager;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.span.ClickableSpanWithUnderline;
import com.tortatix.tiger.util.span.SpanClickableSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理消息的类，处理消息时间与内容显示
 */
public class ChatMessageManager {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ChatMessageManager instance;

    private ChatMessageManager() {
    }

    public static ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    /** 遍历所有消息，处理每个消息是否需要显示发表时间，如果与上一条不在同一小时的同一个十分钟段内则需要 */
    public void handleMessageListTime(List<ChatMessageBean> messageList) {
        // 从下标最大遍历，如果该消息与上一条消息不在同一个十分钟段内，则显示发表时间
        for (int i = messageList.size() - 1; i >= 0; i--) {
            // The list is taken to be in time order, so index i - 1 is the earlier neighbour. The
            // walk direction does not change the outcome, because each message is compared only
            // with that neighbour.
            ChatMessageBean messageBean = messageList.get(i);

            // The first message has no predecessor, so it always shows its time. Flags are only
            // ever set to true here and never cleared, so a message that is already flagged stays
            // flagged.
            if (i == 0) {
                messageBean.setShowTime(true);
            } else {
                ChatMessageBean preMessageBean = messageList.get(i - 1);

                // 如果不在同一小时的同一个十分钟段内，则显示发表时间
                int minute1 = TimeUtils.getMinutes(preMessageBean.getCreateTimestamp());
                int minute2 = TimeUtils.getMinutes(messageBean.getCreateTimestamp());
                // Example: 10:19 then 10:21 gives blocks 1 and 2, so the time shows. 10:21 then
                // 11:25 share block 2 but not the hour, so the time shows too. 10:21 then 10:28
                // stays hidden.
                if (minute1 / 10 != minute2 / 10
                        || !TimeUtils.isSameHour(preMessageBean.getCreateTimestamp(),
                        messageBean.getCreateTimestamp())) {
                    messageBean.setShowTime(true);
                }
            }
        }
    }

    /** 处理新消息的发表时间 */
    public void handleNewMessageTime(List<ChatMessageBean> messageList,
            ChatMessageBean chatMessageBean) {
        // 如果消息列表中没有消息，则显示时间
        if (messageList.size() == 0) {
            chatMessageBean.setShowTime(true);
            return;
        }

        // The current last element is treated as the predecessor, so call this before appending
        // the new message; once appended, the message would be compared with itself and never show
        // a time.
        ChatMessageBean preChatMessageBean = messageList.get(messageList.size() - 1);
        // 如果不在同一小时的同一个十分钟段内，则显示发表时间
        int minute1 = TimeUtils.getMinutes(preChatMessageBean.getCreateTimestamp());
        int minute2 = TimeUtils.getMinutes(chatMessageBean.getCreateTimestamp());
        if (minute1 / 10 != minute2 / 10
                || !TimeUtils.isSameHour(preChatMessageBean.getCreateTimestamp(),
                chatMessageBean.getCreateTimestamp())) {
            chatMessageBean.setShowTime(true);
        }
    }

    /**
     * html解析，自动添加链接
     */
    public void handleMessage(final TextView textView, String message, final int color) {
        final Context context = textView.getContext();
        // Entities are decoded first, so both link searches run over the text as displayed. Their
        // start and end offsets index into spannableString only while replaceByEmoticon keeps
        // realMessage's characters in place.
        String realMessage = StringUtils.unEscapeHtml(message);
        SpannableString spannableString = EmotionManager.getInstance(context).replaceByEmoticon(
                realMessage);

        // 设置链接
        String regex =
                "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}"
                        + "\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                .matcher(realMessage);
        boolean result = matcher.find();
        while (result) {
            final String url = matcher.group();
            if (!TextUtils.isEmpty(url)) {
                int start = matcher.start();
                int end = matcher.end();
                // The matched URL is stored on the span itself and read back in onClick, so each
                // span opens its own match.
                SpanClickableSpan cs =
                        new SpanClickableSpan(color,
                                new ClickableSpanWithUnderline.OnClickListener<SpanClickableSpan>() {
                            @Override
                            public void onClick(View widget, SpanClickableSpan span) {
                                String url = span.getUrlString();
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                                context.startActivity(
                                        WebViewActivity.getStartIntent(widget.getContext(), url));
                            }
                        });
                cs.setUrlString(url);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing when text is later inserted
                // at either edge.
                spannableString.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result = matcher.find();
        }

        // 设置不带协议头的链接
        regex = "(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}"
                + "\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";

        matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(realMessage);
        result = matcher.find();
        while (result) {
            final String url = matcher.group();
            if (!TextUtils.isEmpty(url)) {
                int start = matcher.start();
                int end = matcher.end();
                final SpanClickableSpan cs =
                        new SpanClickableSpan(color,
                                new ClickableSpanWithUnderline.OnClickListener<SpanClickableSpan>() {
                            @Override
                            public void onClick(View widget, SpanClickableSpan span) {
                                String url = "http://" + span.getUrlString();
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                                context.startActivity(WebViewActivity
                                        .getStartIntent(widget.getContext(), url));
                            }
                        });
                cs.setUrlString(url);
                spannableString.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result = matcher.find();
        }
        textView.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links render but do not respond. The transparent highlight hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}

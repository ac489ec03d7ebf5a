/*
 * Turns the reply box text into a new outgoing message when the send button is pressed. It checks
 * the text and the account, clears the box, builds a local message with the sender's details, and
 * passes it to the fragment's sendMessage, whose callbacks add it to the list and update its
 * status.
 */
package com.evdavan.sdk.ui.message;

import android.text.TextUtils;
import android.view.View;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.util.ToastUtil;

final class SendClickListener implements View.OnClickListener {
    final MessageDetailFragment2 fragment;

    SendClickListener(MessageDetailFragment2 messageDetailFragment2) {
        this.fragment = messageDetailFragment2;
    }

    @Override
    public final void onClick(View v) {
        boolean canSend = true;
        // When the fragment shows its temporary-account dialog instead, nothing is sent.
        if (!this.fragment.isShowTempAccountCompleteDialog()) {
            Account account = this.fragment.mCorePlatform.getCurrentAccount(this.fragment.mContext);
            String content = this.fragment.replyEdit.getText().toString().trim();
            // The text is trimmed first, so input that is only whitespace counts as empty, and the
            // 1000-character limit applies to the trimmed length.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this.fragment.mContext, this.fragment.getResString("MessageDetailFragment_2"));
                canSend = false;
            } else if (content.length() > 1000) {
                ToastUtil.showToast(this.fragment.mContext, this.fragment.getResString("MessageDetailFragment_length_limit"));
                canSend = false;
            } else if (account == null) {
                canSend = false;
            }
            if (canSend) {
                this.fragment.replyEdit.setText("");
                Message message = new Message();
                if (this.fragment.session != null) {
                    message.setSessionId(this.fragment.session.getSessionId());
                }
                // A negative id based on the current time marks the message as local; on success
                // the send callback deletes any row under this id and takes the server's id.
                message.setMessageId(-System.currentTimeMillis());
                message.setNick(account.getNick());
                message.setUserId(account.getUserId());
                message.setAvatar(account.getAvatar());
                // The send callbacks replace this -1 with 2 when the request starts, and with 0 or
                // 1 when it ends.
                message.setStatus(-1);
                message.setTime(System.currentTimeMillis());
                message.setContent(content);

                this.fragment.sendMessage(this.fragment.mCorePlatform.getCurrentAccount(this.fragment.mContext), message);
            }
        }
    }
}

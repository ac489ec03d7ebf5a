/*
 * Handles actions on single chat rows. A resend request sends the message again through the
 * fragment, a long press asks for confirmation before deleting, and a click opens the message in
 * the image preview screen. Resend and delete are accepted only for messages with status 1, which
 * the send callbacks set when a send does not succeed.
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.ui.theme.ImagePreviewFragment;
import com.evdavan.sdk.util.NetworkUtil;

final class MessageActionAdapterListener implements MessageAdapter.MessageActionListener {
    final MessageDetailFragment2 fragment;

    MessageActionAdapterListener(MessageDetailFragment2 messageDetailFragment2) {
        this.fragment = messageDetailFragment2;
    }

    @Override
    public final void onResend(Message message) {
        // Resend also needs an available network; without one the request is ignored and the
        // message keeps its status.
        if (message != null && message.getStatus() == 1 && NetworkUtil.getInstance(this.fragment.mContext).isNetworkAvailable()) {
            Account account = this.fragment.mCorePlatform.getCurrentAccount(this.fragment.mContext);
            // Only type 0 messages are resent, and they go through the same sendMessage path as a
            // new message.
            if (account != null && message.getType() == 0) {
                this.fragment.sendMessage(account, message);
            }
        }
    }

    @Override
    public final void onLongClick(Message message) {
        if (message != null && message.getStatus() == 1) {
            this.fragment.showConfirmDialog(this.fragment.getResString("MessageDetailFragment_1"), new DeleteConfirmListener(this.fragment, message));
        }
    }

    @Override
    public final void onClick(Message message) {
        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("imageMessage", message);
            this.fragment.switchFragment(ImagePreviewFragment.class, bundle);
        }
    }
}

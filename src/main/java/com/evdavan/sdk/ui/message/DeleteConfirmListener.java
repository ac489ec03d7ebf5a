/*
 * Deletes a message once the user confirms. It removes the message from the fragment's shown list
 * and from the current account's database rows, then ends the list's loading state and redraws.
 */
package com.evdavan.sdk.ui.message;

import android.view.View;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.db.DatabaseHelper;

final class DeleteConfirmListener implements View.OnClickListener {
    final Message message;
    final MessageDetailFragment2 fragment;

    DeleteConfirmListener(MessageDetailFragment2 messageDetailFragment2, Message message) {
        this.fragment = messageDetailFragment2;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // Removing the message from the in-memory list is what makes the redraw below show the
        // deletion, because the list is not reloaded from the database here.
        this.fragment.messages.remove(this.message);
        DatabaseHelper.getInstance(this.fragment.mContext).deleteMessage(this.fragment.mCorePlatform.getCurrentAccount(this.fragment.mContext), this.message);
        this.fragment.finishLoading(false, 0);
        this.fragment.adapter.notifyDataSetChanged();
    }
}

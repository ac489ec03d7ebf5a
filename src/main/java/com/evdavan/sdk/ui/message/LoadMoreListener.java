/*
 * Loads older messages when the user pulls at the top of the chat list. It asks the database for
 * messages stored before the oldest one already held, puts them at the front of the fragment's
 * history and rebuilds the list.
 */
package com.evdavan.sdk.ui.message;

import java.util.List;

import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.ui.view.ChatListView;
import com.evdavan.sdk.util.ToastUtil;

final class LoadMoreListener implements ChatListView.RefreshListener {
    final MessageDetailFragment2 fragment;

    LoadMoreListener(MessageDetailFragment2 messageDetailFragment2) {
        this.fragment = messageDetailFragment2;
    }

    @Override
    public final void more() {
        // Each page is inserted at index 0, so index 0 is the anchor for the next page; with no
        // history yet the anchor id is 0.
        long messageId = !this.fragment.historyMessages.isEmpty() ? this.fragment.historyMessages.get(0).getMessageId() : 0;
        List<Message> list = DatabaseHelper.getInstance(this.fragment.mContext).getMessagesBefore(this.fragment.mCorePlatform.getCurrentAccount(this.fragment.mContext), this.fragment.session, messageId);
        if (list == null || list.isEmpty()) {
            // hasMore lets the "no more" toast and the list update happen once; later empty pulls
            // return without doing anything.
            if (this.fragment.hasMore) {
                this.fragment.hasMore = false;
                ToastUtil.showToast(this.fragment.mContext, this.fragment.getResString("MessageDetailFragment_no_more_message"));
                this.fragment.finishLoading(false, 0);
                return;
            }
            return;
        }
        // The selection goes to the last of the newly loaded rows, next to what was shown before:
        // 20 loaded rows select row 19, while a single row gives 0, and finishLoading then leaves
        // the position alone.
        int size = list.size() - 1;
        this.fragment.historyMessages.addAll(0, list);
        this.fragment.refreshMessageList(true, false, size);
    }

    @Override
    public final void onRefresh() {
    }
}

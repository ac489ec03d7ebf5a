/*
 * Hides the soft keyboard each time the chat list scrolls, by passing the event on to the
 * fragment.
 */
package com.evdavan.sdk.ui.message;

import com.evdavan.sdk.ui.view.ChatListView;

final class ListScrollListener implements ChatListView.IScrollListener {
    final MessageDetailFragment2 fragment;

    ListScrollListener(MessageDetailFragment2 messageDetailFragment2) {
        this.fragment = messageDetailFragment2;
    }

    @Override
    public final void onScroll() {
        this.fragment.hiddenInputKeyboard();
    }
}

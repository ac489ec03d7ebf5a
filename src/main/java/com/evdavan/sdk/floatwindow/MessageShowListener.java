/*
 * Listener handed to the message show animation in showMessage: its callback marks the shown
 * content view as the current message, tags it with the type's priority for enqueueMessage to
 * compare, and makes the enclosing bubble window visible.
 */
package com.evdavan.sdk.floatwindow;

import android.view.View;

import com.evdavan.sdk.bean.MessageType;

final class MessageShowListener extends com.a.a.b_2 {
    final FloatViewGroupOfVerticalMenu outer;
    final View messageView;
    final int messageType;

    MessageShowListener(FloatViewGroupOfVerticalMenu outer, View messageView,
                        int messageType) {
        this.outer = outer;
        this.messageView = messageView;
        this.messageType = messageType;
    }

    @Override
    public final void a(com.a.a.a_2 animator) {
        super.a(animator);
        outer.currentMessageView = messageView;
        // The priority tag set here is what enqueueMessage reads back as an Integer.
        outer.currentMessageView.setTag(MessageType
                .getPriority(messageType));
        ((View) messageView.getParent())
                .setVisibility(View.VISIBLE);
    }
}

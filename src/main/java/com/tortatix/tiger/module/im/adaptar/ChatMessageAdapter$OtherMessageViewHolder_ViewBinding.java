/*
 * Attaches an OtherMessageViewHolder, the text row for a message from another user, to its eight
 * child views and detaches them again. The constructor finds each view by id under the row root,
 * checks its class and stores it in the holder. unbind nulls the same fields after first clearing
 * its own holder reference, so calling it twice throws IllegalStateException.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;

public class ChatMessageAdapter$OtherMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.OtherMessageViewHolder target;

  @UiThread
  public ChatMessageAdapter$OtherMessageViewHolder_ViewBinding(
      ChatMessageAdapter.OtherMessageViewHolder target, View source) {
    this.target = target;

    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    // The author name text is bound even though the holder may hide it, so the row layout must
    // still include this id or the lookup throws.
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", TextView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.OtherMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first marks this binding as used before its fields are released.
    this.target = null;

    target.noticeText = null;
    target.timeText = null;
    target.avatar = null;
    target.authorName = null;
    target.messageText = null;
    target.noticeLayout = null;
    target.timeLayout = null;
    target.newMessageLayout = null;
  }
}

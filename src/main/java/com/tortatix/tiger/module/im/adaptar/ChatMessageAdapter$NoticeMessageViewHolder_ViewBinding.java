/*
 * Binds the five views of a notice row (the time and notice texts, their layouts and the
 * new-message bar) into a NoticeMessageViewHolder and clears them on unbind. Unlike the other
 * message bindings it looks up no avatar, retry or loading view, so the notice row layout need not
 * contain them. unbind may be called once; a second call throws because the holder reference is
 * already null.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortatix.tiger.R;

public class ChatMessageAdapter$NoticeMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.NoticeMessageViewHolder target;

  @UiThread
  public ChatMessageAdapter$NoticeMessageViewHolder_ViewBinding(
      ChatMessageAdapter.NoticeMessageViewHolder target, View source) {
    this.target = target;

    // Lookups fail, naming the field, if an id is missing from the notice layout or holds a view
    // of another class.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.NoticeMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
    target.noticeText = null;
    target.noticeLayout = null;
    target.timeLayout = null;
    target.newMessageLayout = null;
  }
}

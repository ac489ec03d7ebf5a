/*
 * Connects a MyMessageViewHolder to the child views of one inflated row and releases them again.
 * The constructor finds nine views by id under the given root, checks each against its expected
 * class and assigns it to the holder's fields; unbind sets the same nine fields to null. Each
 * binding can be unbound once: unbind clears its own holder reference first, so a second call
 * throws IllegalStateException.
 */
package com.tortatix.tiger.module.im.adaptar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;

public class ChatMessageAdapter$MyMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.MyMessageViewHolder target;

  @UiThread
  public ChatMessageAdapter$MyMessageViewHolder_ViewBinding(ChatMessageAdapter.MyMessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails, quoting the field name, if the id is absent from the row layout or holds
    // a view of another class, so the layout used for this holder must contain all nine ids.
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", TextView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", SimpleDraweeView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the holder's fields can still be reset after this.target is nulled.
    ChatMessageAdapter.MyMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeText = null;
    target.timeText = null;
    target.avatar = null;
    target.messageText = null;
    target.retry = null;
    target.loading = null;
    target.noticeLayout = null;
    target.timeLayout = null;
    target.newMessageLayout = null;
  }
}

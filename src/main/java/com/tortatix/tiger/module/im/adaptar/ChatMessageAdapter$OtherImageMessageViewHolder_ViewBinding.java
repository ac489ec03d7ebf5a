/*
 * Binds an OtherImageMessageViewHolder, the row for an image sent by someone else, to its child
 * views and releases them later. The constructor resolves eight views by id under the row root,
 * including the author name text and an OtherImageMessageView for the picture, and writes them
 * into the holder; unbind resets the same eight fields to null. No retry or loading views are
 * looked up here, unlike the binding for one's own image messages. A second unbind throws, since
 * the holder reference is gone.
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
import com.tortatix.tiger.module.im.view.OtherImageMessageView;

public class ChatMessageAdapter$OtherImageMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.OtherImageMessageViewHolder target;

  @UiThread
  public ChatMessageAdapter$OtherImageMessageViewHolder_ViewBinding(
      ChatMessageAdapter.OtherImageMessageViewHolder target, View source) {
    this.target = target;

    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    // Requires the custom OtherImageMessageView class at this id; a different view class there
    // makes the lookup throw with this field name in the message.
    target.messageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'messageImage'", OtherImageMessageView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.OtherImageMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeText = null;
    target.timeText = null;
    target.avatar = null;
    target.authorName = null;
    target.messageImage = null;
    target.noticeLayout = null;
    target.timeLayout = null;
    target.newMessageLayout = null;
  }
}

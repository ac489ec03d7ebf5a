/*
 * Wires a MyImageMessageViewHolder to the views inside one inflated chat row and later detaches
 * them. The constructor finds each child view by resource id under the given root, checks that it
 * has the expected class and stores it in the matching holder field. unbind nulls those same
 * fields and drops the holder reference. The constructor must run first, and unbind may run only
 * once, since a second call finds no holder and throws.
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
import com.tortatix.tiger.module.im.view.MyImageMessageView;

public class ChatMessageAdapter$MyImageMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; set by the constructor and set to null by unbind, which is how
   * a repeated unbind is detected.
   */
  private ChatMessageAdapter.MyImageMessageViewHolder target;

  @UiThread
  public ChatMessageAdapter$MyImageMessageViewHolder_ViewBinding(
      ChatMessageAdapter.MyImageMessageViewHolder target, View source) {
    this.target = target;

    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'noticeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    // The image slot must be the custom MyImageMessageView class; a view of another class under
    // this id makes the lookup fail, naming the field in the error text.
    target.messageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'messageImage'", MyImageMessageView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", SimpleDraweeView.class);
    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.MyImageMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so this binding counts as spent while the local copy is
    // still used to release the views.
    this.target = null;

    target.noticeText = null;
    target.timeText = null;
    target.avatar = null;
    target.messageImage = null;
    target.retry = null;
    target.loading = null;
    target.noticeLayout = null;
    target.timeLayout = null;
    target.newMessageLayout = null;
  }
}

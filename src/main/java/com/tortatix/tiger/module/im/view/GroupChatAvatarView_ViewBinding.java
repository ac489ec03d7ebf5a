/*
 * Wires the four avatar fields of GroupChatAvatarView to views looked up by id, and sets those
 * fields back to null on unbind.
 */
package com.tortatix.tiger.module.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;

public class GroupChatAvatarView_ViewBinding implements Unbinder {
  private GroupChatAvatarView target;

  @UiThread
  public GroupChatAvatarView_ViewBinding(GroupChatAvatarView target) {
    // Uses the view itself as the root in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public GroupChatAvatarView_ViewBinding(GroupChatAvatarView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view is not a
    // SimpleDraweeView.
    target.avatar1 = Utils.findRequiredViewAsType(source, R.id.avatar1, "field 'avatar1'", SimpleDraweeView.class);
    target.avatar2 = Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'avatar2'", SimpleDraweeView.class);
    target.avatar3 = Utils.findRequiredViewAsType(source, R.id.avatar3, "field 'avatar3'", SimpleDraweeView.class);
    target.avatar4 = Utils.findRequiredViewAsType(source, R.id.avatar4, "field 'avatar4'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatAvatarView target = this.target;
    // A second unbind throws, because the first one sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar1 = null;
    target.avatar2 = null;
    target.avatar3 = null;
    target.avatar4 = null;
  }
}

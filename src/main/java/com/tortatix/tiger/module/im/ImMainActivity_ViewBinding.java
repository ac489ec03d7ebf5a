package com.tortatix.tiger.module.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.chat.ChatCreateActivity;
import com.tortatix.tiger.module.im.chat.ChatListFragment;
import com.tortatix.tiger.module.im.friend.FriendListFragment;
import com.tortatix.tiger.module.im.friend.InviteFriendTypeActivity;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.util.DfgaUtils;
import de.greenrobot.event.EventBus;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of ImMainActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class ImMainActivity_ViewBinding implements Unbinder {
  private ImMainActivity target;

  private View viewChatTv;
  private View viewFriendTv;
  private View viewTopReturn;
  private View viewTopRight;

  @UiThread
  public ImMainActivity_ViewBinding(ImMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImMainActivity_ViewBinding(final ImMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chat_tv, "field 'chatText' and method 'onViewClicked'");
    target.chatText = Utils.castView(view, R.id.chat_tv, "field 'chatText'", TextView.class);
    viewChatTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_tv, "field 'friendText' and method 'onViewClicked'");
    target.friendText = Utils.castView(view, R.id.friend_tv, "field 'friendText'", TextView.class);
    viewFriendTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right, "field 'topRightButton' and method 'onViewClicked'");
    target.topRightButton = Utils.castView(view, R.id.top_right, "field 'topRightButton'", ImageView.class);
    viewTopRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mInviteCountText = Utils.findRequiredViewAsType(source, R.id.inviteCountText, "field 'mInviteCountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_return, "method 'onViewClicked'");
    viewTopReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatText = null;
    target.friendText = null;
    target.topRightButton = null;
    target.mInviteCountText = null;

    viewChatTv.setOnClickListener(null);
    viewChatTv = null;
    viewFriendTv.setOnClickListener(null);
    viewFriendTv = null;
    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewTopRight.setOnClickListener(null);
    viewTopRight = null;
  }
}

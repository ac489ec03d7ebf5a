/*
 * Binds ChatSettingActivity's annotated fields to views found under a root view, and routes clicks
 * on the return, modify-subject and quit views to onViewClicked. The one-argument constructor uses
 * the window's decor view as that root. References to the three clickable views are kept so that
 * unbind can detach their listeners. unbind then nulls every bound field and may run only once.
 */
package com.tortatix.tiger.module.im.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ui.ShSwitchView;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ChatSettingActivity target;

  private View topReturnView;
  private View modifySubjectLayoutView;
  private View quitGroupButtonView;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the description string in its error
    // message.
    view = Utils.findRequiredView(source, R.id.top_return, "field 'topReturn' and method 'onViewClicked'");
    target.topReturn = Utils.castView(view, R.id.top_return, "field 'topReturn'", TextView.class);
    topReturnView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks before forwarding them to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.stickSwitch = Utils.findRequiredViewAsType(source, R.id.stick_switch, "field 'stickSwitch'", ShSwitchView.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.subject_text, "field 'subjectText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_subject_layout, "field 'modifySubjectLayout' and method 'onViewClicked'");
    target.modifySubjectLayout = Utils.castView(view, R.id.modify_subject_layout, "field 'modifySubjectLayout'", LinearLayout.class);
    modifySubjectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The divider is bound as a plain View, so no cast is needed.
    target.modifySubjectDivider = Utils.findRequiredView(source, R.id.modify_subject_divider, "field 'modifySubjectDivider'");
    view = Utils.findRequiredView(source, R.id.quit_group_button, "field 'quitGroupButton' and method 'onViewClicked'");
    target.quitGroupButton = Utils.castView(view, R.id.quit_group_button, "field 'quitGroupButton'", TextView.class);
    quitGroupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topRightBtn = Utils.findRequiredViewAsType(source, R.id.top_rightBtn, "field 'topRightBtn'", Button.class);
    target.memberGrid = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'memberGrid'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.stickSwitch = null;
    target.subjectText = null;
    target.modifySubjectLayout = null;
    target.modifySubjectDivider = null;
    target.quitGroupButton = null;
    target.topRightBtn = null;
    target.memberGrid = null;

    // The click listeners are removed so the views stop holding references back to the activity.
    topReturnView.setOnClickListener(null);
    topReturnView = null;
    modifySubjectLayoutView.setOnClickListener(null);
    modifySubjectLayoutView = null;
    quitGroupButtonView.setOnClickListener(null);
    quitGroupButtonView = null;
  }
}

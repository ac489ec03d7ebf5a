package com.tortatix.tiger.module.im.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;
import de.greenrobot.event.EventBus;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of ChatModifySubjectActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class ChatModifySubjectActivity_ViewBinding implements Unbinder {
  private ChatModifySubjectActivity target;

  private View viewSubmitButton;
  private View viewTopReturn;
  private View viewClear;

  @UiThread
  public ChatModifySubjectActivity_ViewBinding(ChatModifySubjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatModifySubjectActivity_ViewBinding(final ChatModifySubjectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_return, "field 'topReturn' and method 'onViewClicked'");
    target.topReturn = Utils.castView(view, R.id.top_return, "field 'topReturn'", TextView.class);
    viewTopReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRightBtn = Utils.findRequiredViewAsType(source, R.id.top_rightBtn, "field 'topRightBtn'", Button.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clearView' and method 'onViewClicked'");
    target.clearView = Utils.castView(view, R.id.clear, "field 'clearView'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'onViewClicked'");
    viewSubmitButton = view;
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
    ChatModifySubjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.topRightBtn = null;
    target.editText = null;
    target.clearView = null;

    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;
    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}

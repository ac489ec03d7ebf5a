package com.tortatix.tiger.module.im.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.common.ui.LoadingHelper;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.adaptar.MultiSelectFriendAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.manager.ImManager;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ui.ToastManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of ChatCreateActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class ChatCreateActivity_ViewBinding implements Unbinder {
  private ChatCreateActivity target;

  private View viewTopReturn;
  private View viewTopRightBtn;

  @UiThread
  public ChatCreateActivity_ViewBinding(ChatCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatCreateActivity_ViewBinding(final ChatCreateActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.top_rightBtn, "field 'topRightBtn' and method 'onViewClicked'");
    target.topRightBtn = Utils.castView(view, R.id.top_rightBtn, "field 'topRightBtn'", Button.class);
    viewTopRightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.friendRecyclerView = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'friendRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.topRightBtn = null;
    target.friendRecyclerView = null;

    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewTopRightBtn.setOnClickListener(null);
    viewTopRightBtn = null;
  }
}

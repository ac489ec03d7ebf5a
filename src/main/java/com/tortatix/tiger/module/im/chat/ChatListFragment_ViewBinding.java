package com.tortatix.tiger.module.im.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.im.adaptar.ChatListAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.manager.ChatTopManager;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.util.ViewUtils;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of ChatListFragment. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;


  @UiThread
  public ChatListFragment_ViewBinding(final ChatListFragment target, View source) {
    this.target = target;

    View view;
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", PtrFrameLayout.class);
    target.chatlistRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatlistRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
    target.chatlistRecyclerView = null;

  }
}

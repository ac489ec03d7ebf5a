package com.tortatix.tiger.module.im.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.refreshlib.pullToRefresh.PtrDefaultHandler;
import com.tortatix.refreshlib.pullToRefresh.PtrFrameLayout;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.view.InputEditView;
import com.tortatix.tiger.module.im.adaptar.ChatMessageAdapter;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.manager.ChatMessageManager;
import com.tortatix.tiger.module.im.manager.ImNewMessageManager;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.module.im.view.ImPostView;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.VibrateUtil;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.span.ClickableSpanWithUnderline;
import com.tortatix.tiger.util.ui.ToastManager;
import de.greenrobot.event.EventBus;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of ChatDetailActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class ChatDetailActivity_ViewBinding implements Unbinder {
  private ChatDetailActivity target;

  private View viewTopReturn;
  private View viewTopRightBtn;
  private View viewNewMessageCount;
  private View viewCloseLayout;

  @UiThread
  public ChatDetailActivity_ViewBinding(ChatDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.new_message_count, "field 'newMessageCountText' and method 'onViewClicked'");
    target.newMessageCountText = Utils.castView(view, R.id.new_message_count, "field 'newMessageCountText'", TextView.class);
    viewNewMessageCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imPostView = Utils.findRequiredViewAsType(source, R.id.im_post_view, "field 'imPostView'", ImPostView.class);
    view = Utils.findRequiredView(source, R.id.close_layout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = view;
    viewCloseLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", PtrFrameLayout.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageListView'", RecyclerView.class);
    target.friendHintLayout = Utils.findRequiredViewAsType(source, R.id.friend_hint_layout, "field 'friendHintLayout'", LinearLayout.class);
    target.friendHintText = Utils.findRequiredViewAsType(source, R.id.friend_hint_text, "field 'friendHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.topRightBtn = null;
    target.newMessageCountText = null;
    target.imPostView = null;
    target.closeLayout = null;
    target.ptrLayout = null;
    target.messageListView = null;
    target.friendHintLayout = null;
    target.friendHintText = null;

    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewTopRightBtn.setOnClickListener(null);
    viewTopRightBtn = null;
    viewNewMessageCount.setOnClickListener(null);
    viewNewMessageCount = null;
    viewCloseLayout.setOnClickListener(null);
    viewCloseLayout = null;
  }
}

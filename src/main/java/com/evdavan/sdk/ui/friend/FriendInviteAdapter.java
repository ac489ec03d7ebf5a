package com.evdavan.sdk.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.List;

/**
 * Lists friends who can be invited to the game. It also acts as the list's scroll listener, so
 * avatar loading can follow whether the list is moving.
 */
public final class FriendInviteAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
  private List<Friend> friends;
  private Context context;
  /**
   * True while the list is not scrolling and passed to the image loader on every bind. It starts
   * true so the first layout loads avatars.
   */
  private boolean scrollIdle = true;

  public FriendInviteAdapter(Activity activity, List<Friend> friendList) {
    this.friends = friendList;
    this.context = activity;
  }

  /**
   * Rows are re-bound only on the change to idle, so rows drawn during a scroll ask for their
   * avatars again once it stops.
   */
  private void setScrollIdle(boolean idle) {
    this.scrollIdle = idle;
    if (this.scrollIdle) {
      notifyDataSetChanged();
    }
  }

  @Override
  public final boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public final int getCount() {
    // A null list counts as empty, so getItem and getView are never called on it.
    if (this.friends == null) {
      return 0;
    }
    return this.friends.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.friends.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The position is used as the id, so ids do not stay with a friend if the list changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Each inflated row gets one holder, kept in its tag; recycled rows reuse it instead of
    // looking up views again.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(this.context,"lib_item_friend_list_addfriend","layout"), null);
      holder = new ViewHolder();
      ViewInjector.inject(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final Friend friend = this.friends.get(position);
    // The listener is set again on every bind because a recycled row may now show a different
    // friend.
    holder.addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {

        DfgaPlatform.getInstance().uploadEvent(context,1,"sendGameinvite", ResourceUtil.getCommonParams(context));

        new FriendInviteAdapter.SendInviteTask(friend).startTask();
      }
    });
    ImageLoader2.getInstance(this.context).displayHeadImage(holder.avatar, friend.getHeadUrl(), this.scrollIdle);
    holder.nameText.setText(friend.getNickname());
    // Set back to visible on each bind because a recycled row may have been hidden by a type -1
    // friend.
    holder.sourceLayout.setVisibility(View.VISIBLE);
    // Types not listed here, other than -1, get the game-source icon.
    if (friend.getSourceType() == 3) {
      holder.typeIcon.setImageResource(ResourceUtil.getResourceId(this.context,"lib_mail_list_small","drawable"));
    } else if (friend.getSourceType() == 4) {
      holder.typeIcon.setImageResource(ResourceUtil.getResourceId(this.context,"lib_blog_small","drawable"));
    } else if (friend.getSourceType() == 0) {
      holder.typeIcon.setImageResource(ResourceUtil.getResourceId(this.context,"lib_nickname","drawable"));
    } else if ((friend.getSourceType() == 1) || (friend.getSourceType() == 2)) {
      holder.typeIcon.setImageResource(ResourceUtil.getResourceId(this.context,"lib_mail_list_normal","drawable"));
    } else if (friend.getSourceType() == -1) {
      holder.sourceLayout.setVisibility(View.GONE);
    } else {
      holder.typeIcon.setImageResource(ResourceUtil.getResourceId(this.context,"lib_source_from_game","drawable"));
    }
    if (!TextUtils.isEmpty(friend.getSourceMsg())) {
      holder.sourceMsg.setText(friend.getSourceMsg());
    } else {
      holder.sourceMsg.setText("");
    }
    // Joined takes precedence over invite-sent. The invite button shows only when neither is true.
    if (friend.isJoinedGame()) {
      holder.addedText.setVisibility(View.VISIBLE);
      holder.addedText.setText("已加入游戏");
      holder.addButton.setVisibility(View.GONE);
    } else {
      if (friend.isInviteSent()) {
        holder.addedText.setText("已发送邀请");
        holder.addButton.setVisibility(View.GONE);
        holder.addedText.setVisibility(View.VISIBLE);
      }else{
        holder.addedText.setVisibility(View.GONE);
        holder.addButton.setText("邀请");
        holder.addButton.setVisibility(View.VISIBLE);
      }
    }
    // The detail page gets both the whole Friend and its uid as separate extras.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {

        HashMap params = ResourceUtil.getCommonParams(context);
        params.put("loc", "AdapterInviteFriendList");
        DfgaPlatform.getInstance().uploadEvent(context, 1, "pressAvatar", params);

        Intent intent = ActivityContainer.createIntent(FriendInviteAdapter.this.context, FriendDetailActivity.class);
        intent.putExtra("friend", friend);
        intent.putExtra("uid", friend.getUid());
        FriendInviteAdapter.this.context.startActivity(intent);
      }
    });
    return convertView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      case SCROLL_STATE_IDLE:
        setScrollIdle(true);
        break;
      case SCROLL_STATE_TOUCH_SCROLL:
      case SCROLL_STATE_FLING:
        setScrollIdle(false);
        break;
    }
  }

  /**
   * Sends one invite. On success the friend is marked, so its row shows the sent label instead of
   * the button.
   */
  private final class SendInviteTask extends HttpTask {
    private Friend friend;

    public SendInviteTask(Friend friend) {
      super(FriendInviteAdapter.this.context, "正在发送游戏邀请...");
      this.friend = friend;
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> result) {
      ToastUtil.show(FriendInviteAdapter.this.context, "邀请成功");
      // Marking before notifyDataSetChanged makes the re-bind read the new state.
      this.friend.markInvited();
      FriendInviteAdapter.this.notifyDataSetChanged();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      ApiClient apiClient = new ApiClient(FriendInviteAdapter.this.context);
      return apiClient.inviteFriend(CorePlatform.getInstance().getAccount(FriendInviteAdapter.this.context), String.valueOf(this.friend.getUid()));
    }
  }

  private final class ViewHolder {
    @ViewId(name = "head_portrait", type = "id")
    private ImageView avatar;
    @ViewId(name = "phone_icon", type = "id")
    private ImageView typeIcon;
    @ViewId(name = "nike_name", type = "id")
    private TextView nameText;
    @ViewId(name = "source_msg", type = "id")
    private TextView sourceMsg;
    @ViewId(name = "added_text", type = "id")
    private TextView addedText;
    @ViewId(name = "source_layout", type = "id")
    private View sourceLayout;
    @ViewId(name = "add_button", type = "id")
    private TextView addButton;

    private ViewHolder() {
    }
  }
}

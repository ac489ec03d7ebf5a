/*
 * Lists game invitations. Each row shows the inviter's avatar and nickname, the game name, and an
 * accept button whose label depends on whether the invite's package is installed on the device.
 * The ignore and accept buttons get IgnoreClickListener and DownloadClickListener, which both run
 * GameInviteTask. On success the task stores ACCEPT or IGNORE on the invite, may notify
 * OnGameInviteListener, and redraws the list. Scroll state is tracked so avatar loading knows
 * whether the list is idle, and every row is redrawn when scrolling stops.
 */
package com.evdavan.sdk.ui.friend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.GameInvite;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.ViewInjector;

import java.util.Iterator;
import java.util.List;

public final class GameInviteAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
   /**
    * Package-visible so the click listeners can read it for events and tasks.
    */
   Context context;
   private List<GameInvite> invites;
   private OnGameInviteListener listener;
   private boolean scrollIdle = true;
   
   public GameInviteAdapter(Context context, List<GameInvite> contacts) {
      this.context = context;
      this.invites = contacts;
   }

   private GameInvite getInvite(int i) {
      return this.invites.get(i);
   }

   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   /**
    * Any other value leaves the flag unchanged.
    */
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(scrollState) {
      case SCROLL_STATE_IDLE:
         this.setScrollIdle(true);
         return;
      case SCROLL_STATE_TOUCH_SCROLL:
      case SCROLL_STATE_FLING:
         this.setScrollIdle(false);
         return;
      default:
         return;
      }
   }

   /**
    * Only the switch to idle triggers a redraw, so rows bound while scrolling are bound again with
    * the flag true.
    */
   private void setScrollIdle(boolean idle) {
      this.scrollIdle = idle;
      if(this.scrollIdle) {
         this.notifyDataSetChanged();
      }

   }

   public final void setOnInviteListener(OnGameInviteListener listener) {
      this.listener = listener;
   }

   /**
    * Replaces the backing list without notifying the view; callers must call notifyDataSetChanged
    * to show the change.
    */
   public final void setInvites(List<GameInvite> invites) {
      this.invites = invites;
   }

   public final int getCount() {
      int count;
      // A null list counts as empty, so getItem and getView are not reached for it.
      if(this.invites == null) {
         count = 0;
      } else {
         count = this.invites.size();
      }

      return count;
   }

   public final Object getItem(int position) {
      return this.getInvite(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated only when there is no recycled view. The injected holder is stored
      // as its tag.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(this.context, "lib_item_game_invite_list", "layout"), null);
         GameInviteAdapter.ViewHolder vh = new GameInviteAdapter.ViewHolder();
         ViewInjector.inject(vh, convertView);
         convertView.setTag(vh);
      }

      GameInviteAdapter.ViewHolder vh = (GameInviteAdapter.ViewHolder)convertView.getTag();
      final GameInvite invite = this.getInvite(position);
      ImageLoader2.getInstance(this.context).displayHeadImage(vh.avatar, invite.getAvatarUrl(), this.scrollIdle);
      vh.nickname.setText(invite.getNickname());
      // Each bind scans the device's installed packages. The result sets the button label and is
      // passed to both click listeners.
      final boolean installed = isInstalled(this.context, invite.getPackageName());
      // The label is one of two fixed texts, chosen only by the installed flag.
      if(installed) {
         vh.acceptButton.setText("\u542f\u52a8");
      } else {
         vh.acceptButton.setText("\u4e0b\u8f7d");
      }
      
      // Only IGNORE hides the buttons and shows the fixed status text. Every other state,
      // including ACCEPT, keeps the buttons visible.
      if(invite.getAgreeState() == GameInvite.GameInviteState.IGNORE) {
         vh.operateLayout.setVisibility(View.GONE);
         vh.operateStatus.setVisibility(View.VISIBLE);
         vh.operateStatus.setText("\u5df2\u5ffd\u7565\u9080\u8bf7");
      } else {
         vh.operateLayout.setVisibility(View.VISIBLE);
         vh.operateStatus.setVisibility(View.GONE);
         vh.ignoreButton.setVisibility(View.VISIBLE);
      }
      
      // TextView.setWidth takes pixels, so the button width does not scale with screen density.
      vh.acceptButton.setWidth(170);
      vh.status.setText("\u9080\u4f60\u73a9  " + invite.getGameName());
      // New listeners are created on each bind, so each one holds this row's invite and installed
      // flag.
      vh.ignoreButton.setOnClickListener(new IgnoreClickListener(this, invite, installed));
      vh.acceptButton.setOnClickListener(new DownloadClickListener(this, installed, invite));
      return convertView;
   }

   final class GameInviteTask extends HttpTask {
      private Context context;
      private boolean accept;
      private GameInvite invite;
      /**
       * When true, a successful accept does not call OnGameInviteListener.
       */
      private boolean skipCallback;

      private GameInviteTask(Context context, boolean accept, GameInvite invite, boolean skipCallback) {
         super(context, "正在发送请求，请稍候...");
         this.context = context;
         this.accept = accept;
         this.invite = invite;
         this.skipCallback = skipCallback;
      }

      // Package-visible constructor used by the click listeners
      GameInviteTask(Context context, boolean accept, GameInvite invite, boolean skipCallback, byte ignored) {
         this(context, accept, invite, skipCallback);
      }

      /**
       * Accepting a game that is not installed runs with accept true and skipCallback false: the
       * state becomes ACCEPT and onInvite is called. An ignore only sets IGNORE, which the next
       * redraw shows as the status text.
       */
      protected final void onSuccess2(StandardBaseResult<?> result) {
         if(this.accept) {
            this.invite.setAgreeState(GameInvite.GameInviteState.ACCEPT);
            if(!this.skipCallback && GameInviteAdapter.this.listener != null) {
               GameInviteAdapter.this.listener.onInvite(this.invite);
            }
         } else {
            this.invite.setAgreeState(GameInvite.GameInviteState.IGNORE);
         }

         GameInviteAdapter.this.notifyDataSetChanged();
      }

      /**
       * Sends the current account, the decision and the invite to acceptGameInvite. The response
       * becomes the task's result.
       */
      protected final Object doInBackground(Object[] params) {
         com.evdavan.sdk.bean.Account account = CorePlatform.getInstance().getAccount(this.context);
         ApiClient client = new ApiClient(this.context);
         return client.acceptGameInvite(account, this.accept, this.invite);
      }
   }
   
   /**
    * Returns true only when some installed package name equals packageName exactly. A null name
    * never matches.
    */
   private static boolean isInstalled(Context context, String packageName) {
      boolean installed = false;
      List installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS); 
      for(Iterator i = installedPackages.iterator();i.hasNext();) {
          String pkgName = ((PackageInfo)i.next()).packageName;
          if(pkgName.equals(packageName)) {
              installed = true;
              break;
          }
      }
      
      return installed;
   }

   public static interface OnGameInviteListener {
      void onInvite(GameInvite invite);
   }

   /**
    * Reuses the friend-request item ids. The accept button is bound to agree_friend_request and
    * the ignore button to deny_friend_request.
    */
   private final class ViewHolder {
      @ViewId(
              name = "friend_avatar",
              type = "id"
      )
      private ImageView avatar;
      @ViewId(
              name = "friend_nickname",
              type = "id"
      )
      private TextView nickname;
      @ViewId(
              name = "friend_status",
              type = "id"
      )
      private TextView status;
      @ViewId(
              name = "new_friend_operate_layout",
              type = "id"
      )
      private View operateLayout;
      @ViewId(
              name = "new_friend_operate_status",
              type = "id"
      )
      private TextView operateStatus;
      @ViewId(
              name = "agree_friend_request",
              type = "id"
      )
      private Button acceptButton;
      @ViewId(
              name = "deny_friend_request",
              type = "id"
      )
      private Button ignoreButton;
   }
}

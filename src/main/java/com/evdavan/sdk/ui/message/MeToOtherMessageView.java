/*
 * Renders one chat row for a message the current user sent. The constructor inflates the row
 * layout into this view and lets ViewInjector fill the @ViewId fields. After that, bind can be
 * called again and again as the list reuses the row for other messages. Each bind sets the sender
 * name, time and avatar, rebuilds the avatar, resend and long-press listeners around the current
 * message, and shows the refresh or resend icon according to the message status. Resend and
 * long-press are handed back to the adapter, which must be a MessageAdapter.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ContentView;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@ContentView
public class MeToOtherMessageView extends RelativeLayout implements MessageItemBinder{

    @ViewId(name = "lib_user_nickname", type = "id")
    protected TextView nicknameText;

    @ViewId(name = "lib_message_content", type = "id")
    protected TextView contentText;

    @ViewId(name = "lib_message_linearlayout", type = "id")
    protected LinearLayout contentLayout;

    @ViewId(name = "lib_message_time", type = "id")
    protected TextView timeText;

    @ViewId(name = "lib_message_account_avatar", type = "id")
    protected ImageView avatarView;

    @ViewId(name = "lib_message_refresh", type = "id")
    protected ImageView refreshIcon;

    @ViewId(name = "lib_message_resend_image_view", type = "id")
    protected ImageView resendIcon;

    /**
     * Formats to minute precision with no seconds, using the device's default locale and time
     * zone.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    protected Context context;

    public MeToOtherMessageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void hideStatusIcons() {
        refreshIcon.setVisibility(GONE);
        resendIcon.setVisibility(GONE);
    }

    protected void initView() {
        ViewInjector.injectLayout(this, LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "lib_item_message_me_to_other", "layout"), this));
    }

    /**
     * Every view is set again on each call because the row may be reused for a different message;
     * the listeners are recreated so the m they capture is the message now shown.
     */
    @Override public void bind(Session session, final Message m, boolean isListViewIdle, final BaseAdapter adapter) {
        // Only session type 2 shows the sender name; otherwise the text is also cleared so a
        // reused row keeps no stale name.
        if (session != null && session.getSessionType() == 2) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(m.getFromUserName());
        } else {
            nicknameText.setVisibility(View.GONE);
            nicknameText.setText("");
        }
        // getTimestamp is taken as milliseconds since the epoch, as java.util.Date expects.
        timeText.setText(dateFormat.format(new Date(m.getTimestamp())));

        // Tapping the avatar first uploads a pressAvatar event tagged with this row's type, then
        // opens FriendDetailActivity for the message's sender uid with friendSource -1.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = ResourceUtil.getEventParams(context);
                params.put("loc", "MessageMeToOtherLayout");
                DfgaPlatform.getInstance().uploadEvent(context, 1, "pressAvatar", params);
                Intent intent = ActivityContainer.newIntent(context, FriendDetailActivity.class);
                intent.putExtra("friendSource", -1);
                intent.putExtra("uid", m.getFromUid());
                context.startActivity(intent);
            }
        });
        ImageLoader2.getInstance(context).displayHeadImage(avatarView, m.getFromUserHead(), isListViewIdle);

        // The cast is evaluated only when the icon is tapped, so a non-MessageAdapter adapter
        // fails with ClassCastException at that moment, not during bind.
        resendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageAdapter) adapter).onResend(m);
            }
        });

        contentLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override public boolean onLongClick(View v) {
                ((MessageAdapter)adapter).onLongClick(m);
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling can still run after the adapter has been told.
                return false;
            }
        });


        // Status 1 shows only the resend icon and status 2 only the refresh icon; -1, 0 and any
        // other value hide both, so a reused row never keeps an icon from its previous message.
        switch (m.getStatus()) {
            case -1:
                hideStatusIcons();
                break;
            case 0:
                hideStatusIcons();
                break;
            case 1:
                refreshIcon.setVisibility(View.GONE);
                resendIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                refreshIcon.setVisibility(View.VISIBLE);
                resendIcon.setVisibility(View.GONE);
                break;
            default:
                hideStatusIcons();
        }
    }
}

/*
 * Posts a push message as a notification with a custom two-line layout whose background is picked
 * to match the system notification bar. notify reads a type code from the message extras and
 * chooses the black or white layout through isDarkNotificationBar. It then attaches a broadcast
 * PendingIntent that hands the type and message back to PushExtraNotifyReceiver when the user
 * taps. The bar's shade is inferred from the system title text colour: a throwaway notification's
 * content view is inflated or applied, its title TextView is located, and that colour's distance
 * from black decides the layout.
 */
package com.tortatix.tiger.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tortatix.push.bean.PushMessage;
import com.umeng.message.entity.UMessage;
import com.tortatix.tiger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationMgr {

    /**
     * Euclidean RGB distance below which two colours count as similar; black to white is about
     * 441.7, so only darkish colours fall under it.
     */
    private static final double COLOR_THRESHOLD = 180.0;
    /**
     * Title set on the probe notification so the title TextView can be recognised by its text when
     * it lacks the android.R.id.title id.
     */
    private static final String DUMMY_TITLE = "DUMMY_TITLE";
    /**
     * Written by the tree walk in getNotificationColorInternal and shared across calls; if no view
     * shows DUMMY_TITLE, the value from an earlier call, or 0 at first, is returned.
     */
    private static int mTitleColor;

    /**
     * Exclusive bound for notification ids, so ids fall between 0 and 999999.
     */
    private static final int MAX_RANDOM = 1000000;
    
    /** A Umeng message is shown as the push message it carries. */
    public static void notify(@NonNull android.content.Context context, UMessage msg) {
        notify(context, new PushMessage(msg.title, msg.text, msg.extra));
    }

    @SuppressWarnings("deprecation")
	public static void notify(@NonNull android.content.Context context, PushMessage message) {
		
        // Type code from the extra "t"; it stays -1 when the key is absent, the value is not an
        // integer, or reading the extras throws, for example on a null map.
        int type = -1;
        try {
        	if (message.getExtra().containsKey("t")) {
            	type = Integer.parseInt(message.getExtra().get("t").toString());
            }
        } catch (Exception e) {
           //donothing
        }
        
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    RemoteViews remoteViews;
    // A dark bar gets the black-background layout and a light bar the white one; title and content
    // go into the same two view ids in either layout.
    if (isDarkNotificationBar(context)) {
      remoteViews =  new RemoteViews(context.getPackageName(), R.layout.view_tiger_notification_bg_black); 
    } else {
      remoteViews =  new RemoteViews(context.getPackageName(), R.layout.view_tiger_notification_bg_white); 
    }
    
    remoteViews.setTextViewText(R.id.notification_title, message.getTitle());
    remoteViews.setTextViewText(R.id.notification_text, message.getContent());
    builder.setContent(remoteViews);
    
        // The builder is built first and the notification's public fields are then edited, so the
        // icon, ticker, flags and content view come from these assignments rather than from
        // builder calls.
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后自动清除
        notification.defaults |= Notification.DEFAULT_SOUND; //使用默认提示音
        notification.defaults |= Notification.DEFAULT_VIBRATE; //使用默认震动
        notification.icon = R.drawable.tiger_push_icon;
        notification.tickerText = message.getTitle(); 
        
        notification.contentView = remoteViews;
        // Tapping sends a GOTO_ACTION broadcast to PushExtraNotifyReceiver, which reads push_type
        // and push_msg_content back to choose the screen to open.
        Intent intent = new Intent(context, PushExtraNotifyReceiver.class);
        intent.setAction(PushExtraNotifyReceiver.GOTO_ACTION);
        intent.putExtra("push_type", type);
        intent.putExtra("push_msg_content", message);
        // The same random id serves as the PendingIntent request code and the notification id, so
        // each post usually gets its own intent; if an id repeats, FLAG_CANCEL_CURRENT drops the
        // older PendingIntent and notify replaces the older notification.
        int notifyId = new Random().nextInt(MAX_RANDOM);
        notification.contentIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(notifyId, notification);
    }

  public static boolean isDarkNotificationBar(@NonNull Context context) {
    // True when the system title colour is far from black, meaning light text on a dark bar.
    // Example: 0xFF333333 differs from black by 51 per channel, a distance of about 88.3, so it
    // counts as similar and the result is false; white gives 441.7, so true.
    return !isColorSimilar(Color.BLACK, getNotificationColor(context));
  }

  private static boolean isColorSimilar(int color1, int color2) {
    // The alpha byte is forced to 0xFF before the channels are read; only red, green and blue
    // enter the distance.
    int pureBlack = 0xff000000;
    int diffRed = Color.red(pureBlack | color1) - Color.red(pureBlack | color2);
    int diffGreen = Color.green(pureBlack | color1) - Color.green(pureBlack | color2);
    int diffBlue = Color.blue(pureBlack | color1) - Color.blue(pureBlack | color2);
    double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
    return distance < COLOR_THRESHOLD;
  }

  /**
   * 获取通知栏文字颜色
   */
  public static int getNotificationColor(@NonNull Context context) {
    int notificationColor;
    // An AppCompatActivity context inflates the layout by id, with no title text; any other
    // context applies the RemoteViews, which carries DUMMY_TITLE for matching by text.
    if (context instanceof AppCompatActivity) {
      notificationColor = getNotificationColorCompat(context);
    } else {
      notificationColor = getNotificationColorInternal(context);
    }
    return notificationColor;
  }

  private static int getNotificationColorCompat(@NonNull Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    Notification notification = builder.build();
    int layoutId = contentView(context, notification).getLayoutId();
    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
    // Inflating by layout id leaves the texts empty, so without android.R.id.title the title is
    // taken to be the TextView with the largest text size.
    TextView titleView = (TextView) viewGroup.findViewById(android.R.id.title);
    if (titleView == null) {
      final List<TextView> textViews = new ArrayList<>();
      iteratorView(viewGroup, new Filter() {
        @Override
        public void filter(@NonNull View view) {
          if (view instanceof TextView) {
            textViews.add((TextView) view);
          }
        }
      });
      int index = 0;
      // Starting from Integer.MIN_VALUE lets the first TextView always win; later ones replace it
      // only when strictly larger, so ties keep the earliest. Sizes 14, 16, 16 pick index 1.
      float maxTextSize = Integer.MIN_VALUE;
      for (int i = 0, size = textViews.size(); i < size; i++) {
        TextView textView = textViews.get(i);
        float textSize = textView.getTextSize();
        if (textSize > maxTextSize) {
          maxTextSize = textSize;
          index = i;
        }
      }
      return textViews.get(index).getCurrentTextColor();
    } else {
      return titleView.getCurrentTextColor();
    }
  }

  private static int getNotificationColorInternal(@NonNull Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setContentTitle(DUMMY_TITLE);
    Notification notification = builder.build();
    // apply builds real views from the RemoteViews, with the probe title filled in, under a
    // throwaway FrameLayout parent.
    ViewGroup viewGroup = (ViewGroup) contentView(context, notification).apply(context, new FrameLayout(context));
    TextView titleView = (TextView) viewGroup.findViewById(android.R.id.title);
    if (titleView == null) {
      // Every TextView whose text equals DUMMY_TITLE overwrites mTitleColor, so the last match in
      // walk order decides.
      iteratorView(viewGroup, new Filter() {
        @Override
        public void filter(@NonNull View view) {
          if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (TextUtils.equals(DUMMY_TITLE, textView.getText().toString())) {
              mTitleColor = textView.getCurrentTextColor();
            }
          }
        }
      });
      return mTitleColor;
    } else {
      return titleView.getCurrentTextColor();
    }
  }

  /** Since Android 7 a built notification leaves contentView null: the system view is made from its builder. */
  private static RemoteViews contentView(Context context, Notification notification) {
    return notification.contentView != null ? notification.contentView
        : Notification.Builder.recoverBuilder(context, notification).createContentView();
  }

  /**
   * Depth-first pre-order walk: the filter sees each view before its children, and children in
   * index order.
   */
  private static void iteratorView(@NonNull View view, @NonNull Filter filter) {
    if (view != null && filter != null) {
      filter.filter(view);
      if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
          iteratorView(viewGroup.getChildAt(i), filter);
        }
      }
    }
  }

  /**
   * Callback invoked once for each view visited by iteratorView.
   */
  private interface Filter {
    public void filter(@NonNull View view);
  }
    

}

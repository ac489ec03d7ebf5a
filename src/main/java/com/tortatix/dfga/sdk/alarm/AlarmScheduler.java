/*
 * Schedules one wake-up broadcast for the host app, and only while the stored alarm-started flag
 * is false. The singleton reads the flag and the interval from PreferenceStore. It sets the flag
 * and then arms AlarmManager with a broadcast whose action is the prefix plus the package name.
 * The alarm fires once, and nothing here clears the flag.
 */
package com.tortatix.dfga.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class AlarmScheduler
{
  public static String alarmActionPrefix = "intent_action_alarm_";
  private static final AlarmScheduler instance = new AlarmScheduler();
  private AlarmManager alarmManager = null;

  private AlarmScheduler()
  {
  }

  public static AlarmScheduler getInstance()
  {
    return instance;
  }

  public final void scheduleAlarm(Context context)
  {
    // initializes the shared preferences used by the static accessors
    new PreferenceStore(context);
    if (!PreferenceStore.isAlarmStarted())
    {
      // The flag is committed before the alarm is armed, so repeat calls return early even if
      // arming later throws.
      PreferenceStore.setAlarmStarted(true);
      if (alarmManager == null)
        alarmManager = ((AlarmManager)context.getSystemService("alarm"));
      // Package com.example.app gives the action intent_action_alarm_com.example.app; the prefix
      // field is public and mutable.
      Intent alarmIntent = new Intent(alarmActionPrefix + context.getPackageName());
      PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
      // A one-shot wall-clock alarm; the interval is in seconds, so 300
      // fires 300000 ms from now.
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PreferenceStore.getIntervalTime() * 1000, broadcast);
    }
  }
}

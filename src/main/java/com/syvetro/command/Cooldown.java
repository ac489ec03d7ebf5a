package com.syvetro.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

/**
 * Prevents notifications from overwhelming people by deciding how
 * long to wait between alerts.
 * <p>
 * Uses the Fibonacci sequence by default to set intervals. So the
 * twelve times a message will show is:
 * <ul>
 *     <li>1st: immediately
 *     <li>2nd: after 1 day
 *     <li>3rd: after 1 day
 *     <li>4th: after 2 day
 *     <li>5th: after 3 day
 *     <li>6th: after 5 day
 *     <li>7th: after 8 day
 *     <li>8th: after 13 day
 *     <li>9th: after 21 day
 *     <li>10th: after 34 day
 *     <li>11th: after 55 day
 *     <li>12th: after 89 day
 * </ul>
 * After the 12th appearance, it will never appear again. Each popup
 * should have a different storage key to allow multiple popups in one
 * activity.
 */
public class Cooldown {

    public interface Schedule {
        /**
         * Get the number of days to wait after the nth showing, or -1 for never again.
         */
        int getInterval(int completedCount);
    }

    private static class FibonacciSchedule implements Schedule{
        /**
         * Indexed by completed count 0..11; the final -1 stops further showings after the twelfth.
         */
        private static int[] intervals = { 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, -1 };
        @Override
        public int getInterval(int completedCount) {
            // Counts outside 0..11 also mean never again.
            if (completedCount < 0 || completedCount > 11)
                return -1;

            return intervals[completedCount];
        }
    }

    private static final String PREFS_NAME = "notificationGen";

    /**
     * Equals 86,400,000 ms and is declared long, so interval times DAY_MILLIS is computed in long.
     */
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;
    private static final Schedule DEFAULT_SCHEDULE = new FibonacciSchedule();

    private Schedule schedule;
    private final String key;
    private final SharedPreferences prefs;
    private long nextAllowedTime;
    private int count;

    /**
     * Construct an Cooldown which decides if a popup should appear.
     * <p>
     * Uses the default schedule.
     * @param context used to write data to shared preferences
     * @param key uniquely identifies this popup, so many can be stored.
     */
    public Cooldown(Context context, String key) {
        this(context, key, DEFAULT_SCHEDULE);
    }

    /**
     * Construct an Cooldown which decides if a popup should appear.
     *
     * @param context used to write data to shared preferences
     * @param key uniquely identifies this popup, so many can be stored.
     * @param schedule how long to space between notifications.
     */
    public Cooldown(Context context, String key, Schedule schedule) {
        this.schedule = schedule;
        this.key = key;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Stored as "nextAllowedTime,count", the format written by recordShown. Nothing stored
        // means never shown, which is encoded as -1 in both fields.
        String stored = prefs.getString(this.key, "");
        if(!TextUtils.isEmpty(stored)) {
            nextAllowedTime = Long.valueOf(stored.substring(0, stored.indexOf(",")));
            count = Integer.valueOf(stored.substring(stored.indexOf(",") + 1, stored.length()));
        } else {
            count = -1;
            nextAllowedTime = -1;
        }
    }

    public boolean isAllowed() {
        boolean allowed = true;
        // -1 means never shown, so showing is allowed; 0 means the schedule has ended; any other
        // value is a wall-clock time in milliseconds.
        if (nextAllowedTime != -1) {
            if (nextAllowedTime == 0) {
                allowed = false;
            } else {
                long now = new Date().getTime();
                if (nextAllowedTime > now) {
                    allowed = false;
                }
            }
        }

        return allowed;
    }

    /**
     * Clears the stored state for this popup.
     */
    public void reset() {
        // Only the stored entry is removed; this instance keeps its fields, so a new Cooldown is
        // needed to start over.
        prefs.edit().remove(key).commit();
    }

    public void recordShown() {
        // Count goes from -1 to 0 on the first showing, so getInterval(0) gives the wait after it.
        // For example, after the third showing count is 2 and the next showing is allowed 2 days
        // later.
        count++;
        nextAllowedTime = (schedule.getInterval(count) == -1)
                ? 0
                : new Date().getTime() + (schedule.getInterval(count) * DAY_MILLIS);

        // commit writes the entry before returning.
        prefs.edit().putString(key, String.format("%d,%d", nextAllowedTime, count)).commit();
    }
}

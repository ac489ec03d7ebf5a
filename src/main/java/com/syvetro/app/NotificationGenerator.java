/*
 * Decides whether a notification for a named service is due, backing off by a growing number of
 * days after each showing. The state is a next-due time in milliseconds plus an interval index,
 * saved per service name as "next,index" in a private preferences file. A next time of -1 means
 * never calculated, so show now, and 0 means the schedule has ended, so never show.
 */
package com.syvetro.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

public class NotificationGenerator {
    private static final long DAY = 1000 * 60 * 60 * 24;
    private static final String PREF_NAME = "notificationGen";

    private static final FibonacciGenerator sFibGenerator = new FibonacciGenerator();

    private IntervalGenerator mGenerator;
    private long mNextDate;
    private int mIndex;
    private final String mServiceName;
    private final SharedPreferences mPreferences;

    public interface IntervalGenerator {
        int getInterval(int index);
    }

    public NotificationGenerator(Context context, String serviceName) {
        this(context, serviceName, sFibGenerator);
    }

    public NotificationGenerator(Context context, String serviceName,
                                 IntervalGenerator generaor) {
        mGenerator = generaor;
        mServiceName = serviceName;
        mPreferences = context
                .getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);

        String str = mPreferences.getString(mServiceName, "");
        if (!TextUtils.isEmpty(str)) {
            // Splits at the first comma, reversing the "%d,%d" format written by calculateNext.
            mNextDate = Long.valueOf(str.substring(0, str.indexOf(",")));
            mIndex = Integer.valueOf(str.substring(str.indexOf(",") + 1, str.length()));
        } else {
            mIndex = -1;
            mNextDate = -1;
        }
    }

    public boolean showNotification() {
        if (mNextDate == -1)
            return true;

        if (mNextDate == 0)
            return false;

        return mNextDate <= new Date().getTime();
    }

    /**
     * Only the saved entry is cleared; this instance's fields keep their values until a new
     * instance reads the file.
     */
    public void reset() {
        mPreferences.edit().remove(mServiceName).commit();
    }

    public void calculateNext() {
        mIndex++;
        // An interval of -1 ends the schedule with 0. For example, the first call moves the index
        // from -1 to 0, which gives interval 1, so the next time is now plus one day. The default
        // generator ends at index 11.
        mNextDate = mGenerator.getInterval(mIndex) == -1 ? 0 : new Date().getTime() + mGenerator.getInterval(mIndex) * DAY;

        mPreferences.edit()
                .putString(mServiceName, String.format("%d,%d", mNextDate, mIndex))
                .commit();
    }

    private static class FibonacciGenerator implements IntervalGenerator {
        private static int[] array = new int[]{1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, -1};

        @Override
        public int getInterval(int index) {
            return index < 0 || index > 11 ? -1 : array[index];
        }
    }
}

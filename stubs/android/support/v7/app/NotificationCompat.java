// Stand-in for android.support.v7.app.NotificationCompat, which support library 28 no longer
// ships: the v4 (support-compat) NotificationCompat under the old v7 name.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

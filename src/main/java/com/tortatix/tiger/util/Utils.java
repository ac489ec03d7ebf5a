/*
 * Gathers small helpers shared across screens: null and emptiness checks, and launching browser,
 * forum and settings screens. It also reads and sets an auto-registration flag in its own
 * preferences file, posts game device info in the background and parses stored global
 * configuration. Most methods are independent; the click listener reuses isWeakRefNull to skip
 * launching once its activity is gone.
 */
package com.tortatix.tiger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.asynctask.PostGameDeviceInfoTask;
import com.tortatix.tiger.module.forum.ForumActivity;
import com.tortatix.tiger.module.home.bean.GlobalConfig;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class Utils {
    private final static int EVDAVAN = 1;

    public static <T> boolean isWeakRefNull(WeakReference<T> ref) {
        // True when there is no reference or when its target has been cleared.
        if (ref == null || ref.get() == null) {
            return true;
        }
        return false;
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        // A null collection counts as empty too.
        if (collection != null && collection.size() > 0) {
            return false;
        }
        return true;
    }

    public static void openUrl(Activity activity, String url) {
        // A string that StringUtils.isUrl rejects is ignored without any message.
        if (StringUtils.isUrl(url)) {
            Intent intent = null;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * 联系客服
     *
     * @param activity
     */
    public static void connectCustomSupport(Activity activity) {
        activity.startActivity(ForumActivity.getLaunchIntent(activity, "304", null));
    }


    public static String getShareSDKErrorMessage(int errorCode) {
        // The error code sits in brackets ahead of any known reason: -101 gives "分享失败[-101] 没有授权",
        // and other codes end after the bracket and a space.
        String line = "分享失败[" + errorCode + "] ";
        if (errorCode == -101) {
            line += "没有授权";
        }
        return line;
    }

    public static boolean isHasAutoRegisted(Context context) {
        // A null context is rejected with IllegalArgumentException rather than failing later.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        return context.getSharedPreferences("registed_perference", Context.MODE_PRIVATE).getBoolean("auto_registed_tag",
                false);
    }

    public static boolean setRegistedTag(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Writes the flag with commit, so the result is known before returning; this method can
        // only set the flag to true.
        return context.getSharedPreferences("registed_perference", Context.MODE_PRIVATE).edit().putBoolean(
                "auto_registed_tag", true).commit();
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postGameDeviceInfo(@NonNull Activity activity, @NonNull String gameId) {
        // The task receives the application context, and the device ID and user ID are read now on
        // the calling thread; the user ID is "" when nobody is logged in.
        PostGameDeviceInfoTask asyncTask = new PostGameDeviceInfoTask(activity.getApplicationContext(), gameId,
                DeviceIDUtils.getUniqueId(activity), UserUtils.getUserId(activity));
        AsyncTaskUtils.executeTask(asyncTask);
    }

    public static GlobalConfig.FunctionDescribeBean getGlobalFunctionDescribe(@NonNull Activity activity) {
        String json = SharedPreferencesManager.getGlobalConfigInfo(activity.getApplicationContext());
        TypeToken<GlobalConfig.FunctionDescribeBean> typeToken
                = new TypeToken<GlobalConfig.FunctionDescribeBean>() {
        };
        GlobalConfig.FunctionDescribeBean result = null;
        try {
            // Any exception from parsing is caught and printed, leaving the result null.
            result = GsonUtils.getResult(json, typeToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPushOpend(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void startApplicationDetailsSettings(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a "package:<name>" URI for this app so the system settings page opens on its
        // details.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static class ContactServiceClickListener extends NoDoubleClickListener {
        private WeakReference<Activity> activityWeakReference;

        public ContactServiceClickListener(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onNoDoubleClick(View v) {
            // Nothing happens once the activity has been collected.
            if (!isWeakRefNull(activityWeakReference)) {
                Intent visit = null;
                visit = new Intent(Intent.ACTION_VIEW, Uri.parse(activityWeakReference.get().getResources()
                        .getString(R.string.customer_support_url)));
                // This extra names the app to the browser so it can reuse a window tied to this
                // app instead of opening a new one each time.
                visit.putExtra("com.android.browser.application_id", activityWeakReference
                        .get().getApplication().getPackageName());
                activityWeakReference.get().startActivity(visit);
            }
        }
    }
}

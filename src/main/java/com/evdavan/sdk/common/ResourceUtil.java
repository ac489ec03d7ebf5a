package com.evdavan.sdk.common;

import android.content.Context;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

import java.util.HashMap;

/**
 * Looks the SDK's resources up by name in the app's own package, and builds the parameter maps
 * of the analytics events.
 */
public final class ResourceUtil {
    /**
     * The application context of the last lookup, for the event maps built without a context.
     */
    private static Context appContext;

    private static void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * getIdentifier in the app's package: 0 when the name is unknown.
     */
    public static int getResourceId(Context context, String name, String type) {
        remember(context);
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String name, String type) {
        return getResourceId(context, name, type);
    }

    public static int getIdentifier(Context context, String name, String type) {
        return getResourceId(context, name, type);
    }

    public static int getId(Context context, String name, String type) {
        return getResourceId(context, name, type);
    }

    public static String getString(Context context, String name) {
        int id = getResourceId(context, name, "string");
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getResourceId(context, name, "color"));
    }

    /**
     * appId and channelId of the SDK's app info.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        remember(context);
        HashMap<String, String> params = new HashMap<String, String>();
        if (context != null) {
            params.put("appId", Integer.toString(CorePlatform.getInstance().getServerCode(context)));
            params.put("channelId", Integer.toString(CorePlatform.getInstance().getServerId(context)));
        }
        return params;
    }

    /**
     * The common parameters plus the logged-in user's id.
     */
    public static HashMap<String, String> getEventParams(Context context) {
        HashMap<String, String> params = getCommonParams(context);
        if (context != null) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account != null) {
                params.put("userId", Long.toString(account.getUserId()));
            }
        }
        return params;
    }

    public static HashMap<String, String> getEventParams() {
        return getEventParams(appContext);
    }

    public static HashMap<String, String> getStatParams(Context context) {
        return getEventParams(context);
    }

    public static HashMap<String, String> getEventData(Context context) {
        return getEventParams(context);
    }

    public static HashMap<String, String> getEventExtra() {
        return getEventParams(appContext);
    }

    public static HashMap<String, String> getUserId(Context context) {
        return getEventParams(context);
    }

    public static HashMap<String, String> getAppId() {
        return getCommonParams(appContext);
    }

    public static HashMap<String, String> getChannelId(Context context) {
        return getCommonParams(context);
    }

    /**
     * The event data of a login: the common parameters, the account's user id and platform.
     */
    public static HashMap<String, String> buildEventData(Account account) {
        HashMap<String, String> params = getCommonParams(appContext);
        if (account != null) {
            params.put("userId", Long.toString(account.getUserId()));
            params.put("platform", Short.toString(account.getPlatform()));
        }
        return params;
    }

    public static HashMap<String, String> getAccountEventParams(Account account) {
        return buildEventData(account);
    }

    /**
     * The nickname, or the user name when there is none.
     */
    public static void showUserName(TextView textView, Account account) {
        if (textView != null && account != null) {
            String nick = account.getNick();
            textView.setText(nick == null || nick.length() == 0 ? account.getUsername() : nick);
        }
    }

    public static void showAccountName(TextView textView, Account account) {
        showUserName(textView, account);
    }
}

/*
 * Reads and writes SDK settings through two kinds of SharedPreferences. The static helpers use the
 * app's standard preferences file for app info, flags and ints. The other kind is files in the SDK
 * storage directory, which getPreferences builds by reflection and caches by name. MessageStore,
 * ForumAccountStore and AroundUserStore name those files by the signed-in user's id from
 * CorePlatform, so each user keeps separate message flags, drafts, forum account and around-user
 * setting. Every store method except setAroundUserSex writes nothing, and reads back a default,
 * when no account is signed in. The singleton creates each store lazily on first request.
 */
package com.evdavan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AppInfo;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.WebViewUrl;

import java.io.File;
import java.lang.reflect.Constructor;

@SuppressWarnings("ALL")
public class PreferenceManager {

    private MessageStore messageStore;
    private ForumAccountStore forumStore;
    private AroundUserStore aroundUserStore;

    private PreferenceManager() {
    }

    // Creates a cached SharedPreferences backed by a file in the SDK directory through the hidden implementation class
    @SuppressWarnings("unchecked")
    public static SharedPreferences getPreferences(Context context, String name) {
        SharedPreferences preferences = null;

        try {
            // The class lock guards the shared cache, so concurrent callers asking for one name
            // get the same instance and its file is opened once.
            synchronized (PreferenceManager.class) {

                if (preferenceCache == null) {
                    preferenceCache = new ArrayMap<String, SharedPreferences>();
                }

                preferences = preferenceCache.get(name);

                // On a miss, the hidden class's (File, int) constructor is looked up and made
                // accessible, and it is then called with mode 0.
                if (preferences == null) {
                    @SuppressWarnings("rawtypes")
                    Class clazz = Class.forName("android.app.SharedPreferencesImpl");

                    Constructor<?> con = clazz.getDeclaredConstructor(File.class, int.class);
                    con.setAccessible(true);

                    // The separator check runs only on a cache miss, after the reflective lookup.
                    // Its IllegalArgumentException is caught below and rethrown wrapped, like any
                    // other failure.
                    if (name.indexOf(File.separatorChar) >= 0) {
                        throw new IllegalArgumentException("File " + name + " contains a path separator");
                    }

                    // A name such as foo maps to foo.xml inside the directory that StorageDirs
                    // returns.
                    Object[] objs = new Object[]{
                            new File(StorageDirs.getEvdavanDir(context), name + ".xml"), 0
                    };

                    preferences = (SharedPreferences) con.newInstance(objs);
                    // Entries are never removed, so each named file keeps one instance for the
                    // life of the process.
                    preferenceCache.put(name, preferences);

                }

            }
        } catch (Exception e) {
            // Every failure, including a missing hidden class or constructor, surfaces as an
            // unchecked IllegalStateException with the cause attached.
            throw new IllegalStateException("Cannot create preferences " + name, e);
        }
        return preferences;
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = null;
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE);
        // Returns null unless the app id key exists. saveAppInfo writes all three keys together;
        // if the key or channel is missing, they read as null and 0.
        if (preference.contains(APP_ID)) {
            appInfo = new AppInfo();
            appInfo.setAppId(preference.getInt(APP_ID, 0));
            appInfo.setAppKey(preference.getString(APP_KEY, null));
            appInfo.setChannelId(preference.getInt(APP_CHANNEL, 0));
        }
        return appInfo;
    }

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public static void setUnicomAlertState(Context context, long userId,
                                           boolean isShown) {
        Editor editor = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE).edit();
        // The user id fills the %d in the key, so each user has a separate flag inside the one
        // standard file.
        editor.putBoolean(
                String.format(PREFERENCE_GUANGXI_UNICOM_ALERT_STATE,
                        userId), isShown);
        // commit writes synchronously on the calling thread; its success flag is ignored here and
        // in the other writers.
        editor.commit();
    }

    public static void saveAppInfo(Context context, AppInfo appInfo) {
        // Uses the given context rather than the application context. The file is chosen by name,
        // so it is the same standard file that the readers open.
        Editor editor = context.getSharedPreferences(EVDAVAN_PREFERENCE,
                Activity.MODE_PRIVATE)
                .edit();
        editor.putInt(APP_ID, appInfo.getAppId());
        editor.putString(APP_KEY, appInfo.getAppKey());
        editor.putInt(APP_CHANNEL, appInfo.getChannelId());
        editor.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        Editor editor = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean isUnicomAlertShown(Context context, long userId) {
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE);
        // A flag that was never stored reads as true.
        return preference
                .getBoolean(
                        String.format(PREFERENCE_GUANGXI_UNICOM_ALERT_STATE,
                                userId), true);
    }

    public static boolean readBoolean(Context context, String key,
                                      boolean defaultValue) {
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE);
        return preference.getBoolean(key, defaultValue);
    }

    public static int readInt(Context context, String key) {
        SharedPreferences preference = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return preference.getInt(key, 0);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        Editor editor = context.getApplicationContext()
                .getSharedPreferences(EVDAVAN_PREFERENCE,
                        Activity.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final WebViewUrl getWebViewConfig(Context context) {
        WebViewUrl urlInfo = null;
        // This reads the SDK-directory file named evdavan_preference_app_info.xml. That is a
        // different file from the standard preferences file of the same name used by the static
        // helpers above.
        SharedPreferences preference = getPreferences(context, EVDAVAN_PREFERENCE);

        Gson gson = new Gson();
        String strUrl = preference
                .getString(PREFERENCE_WEBVIEW_URL, "");
        // A missing or empty value gives null, and a malformed JSON string makes Gson throw.
        if (!TextUtils.isEmpty(strUrl)) {
            urlInfo = gson.fromJson(strUrl,
                    new TypeToken<WebViewUrl>() {
                    }.getType());
        }
        return urlInfo;
    }

    /**
     * Created once under the instance lock; later calls return the same store.
     */
    public final synchronized MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = new MessageStore();
        }
        return messageStore;
    }

    /**
     * getForumAccount is ForumAccountStore's only instance method, so this instance is needed only
     * for that read.
     */
    public final synchronized ForumAccountStore getForumStore() {
        if (forumStore == null) {
            forumStore = new ForumAccountStore();
        }
        return forumStore;
    }

    public final synchronized AroundUserStore getAroundUserStore() {
        if (aroundUserStore == null) {
            aroundUserStore = new AroundUserStore();
        }
        return aroundUserStore;
    }

    /**
     * Keeps per-user message flags in the directory file named by messageKey; for example, user 7
     * uses message_7. Read positions and drafts go in separate files. The instance methods lock
     * the store, so the check-then-write in setNewMessageState is not interleaved with another
     * flag call on this store.
     */
    public static final class MessageStore {

        public final synchronized void setNewMessageTipTime(Context context,
                                                            long value) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                preferences.edit().putLong(NEW_MESSAGE_TIP_TIME, value)
                        .commit();
            }
        }

        /**
         * Returns false both with no account and when the flag was never stored.
         */
        public final synchronized boolean hasNewMessage(Context context) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            boolean result = false;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                result = preferences.getBoolean(NEW_MESSAGE_STATE, false);
            }
            return result;
        }

        public final synchronized long getNewMessageTipTime(Context context) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            // -1 stands for both no account and no stored time.
            long result = -1;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                result = preferences.getLong(NEW_MESSAGE_TIP_TIME, -1);
            }
            return result;
        }

        public final synchronized void setNewMessageState(Context context,
                                                          boolean newMessageState) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                // Writes only when the value changes. hasNewMessage reads the same cached
                // preferences object, and the store lock is reentrant, so the nested call does not
                // block.
                if (newMessageState != hasNewMessage(context)) {
                    preferences.edit()
                            .putBoolean(NEW_MESSAGE_STATE, newMessageState)
                            .commit();
                }
            }
        }

        public final synchronized void setSystemNewMessageState(
                Context context, boolean newMessageState) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                if (newMessageState != hasSystemNewMessage(context)) {
                    preferences
                            .edit()
                            .putBoolean(SYSTEM_NEW_MESSAGE_STATE,
                                    newMessageState).commit();
                }
                // refreshAll runs on every call made with an account, even when the stored state
                // did not change.
                AccountManager2.getInstance().refreshAll();
            }
        }

        /**
         * A private or a system message not read yet.
         */
        public final synchronized boolean hasUnreadMessage(Context context) {
            return hasNewMessage(context) || hasSystemNewMessage(context);
        }

        public final synchronized boolean hasSystemNewMessage(Context context) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            boolean result = false;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        MessageStore.messageKey(account.getUserId()));
                result = preferences.getBoolean(SYSTEM_NEW_MESSAGE_STATE,
                        false);
            }
            return result;
        }

        private static String messageKey(long userId) {
            return String.format(MESSAGE_KEY, userId);
        }

        /**
         * One file per user and session; for example, user 7 and session 3 give
         * preference_message_new_mark_7_3.
         */
        private static String newMessageMarkKey(long userId, long sessionId) {
            return String.format(PREFERENCE_MESSAGE_NEW_MARK, userId,
                    sessionId);
        }

        /**
         * Static, so unlike the flag methods it runs without the store lock.
         */
        public static void setCurrentId(Context context, long sessionId,
                                        long currentId) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            // A zero session or zero id is ignored, which leaves any stored id in place.
            if (account != null && sessionId != 0 && currentId != 0) {
                SharedPreferences preferences = getPreferences(context,
                        newMessageMarkKey(account.getUserId(), sessionId));
                preferences.edit().putLong("current_id", currentId).commit();
            }
        }

        public static long getCurrentId(Context context, long sessionId) {
            Account account = CorePlatform.getInstance().getAccount(
                    context);
            // Returns -1 with no account or a zero session, but 0 when the session file has no
            // stored id.
            long currentId = -1;
            if (account != null && sessionId != 0) {
                SharedPreferences preferences = getPreferences(context,
                        newMessageMarkKey(account.getUserId(), sessionId));
                currentId = preferences.getLong("current_id", 0);
            }
            return currentId;
        }

        private static String sessionDraftKey(long userId) {
            // All of a user's drafts share one file, keyed by the session id as a decimal string;
            // for example, session 15 is stored under the key 15.
            return String.format(PREFERENCE_SESSION_DRAFT_KEY, userId);
        }

        public static void saveSessionDraft(Context context, long sessionId,
                                            String draft) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        sessionDraftKey(account.getUserId()));
                preferences
                        .edit()
                        .putString(Long.toString(sessionId), draft)
                        .commit();
            }
        }

        public static String getSessionDraft(Context context, long sessionId) {
            Account account = CorePlatform.getInstance().getAccount(context);
            // Null with no account, and an empty string when the session has no draft.
            String draft = null;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        sessionDraftKey(account.getUserId()));
                draft = preferences.getString(Long.toString(sessionId), "");
            }
            return draft;
        }
    }

    /**
     * Stores the current user's ForumAccount as Gson JSON under a single key in a per-user file
     * such as forumAccount_7.
     */
    public static final class ForumAccountStore {

        private static String forumAccountKey(long userId) {
            return String.format(PREFERENCE_FORUM_ACCOUNT_KEY, userId);
        }

        public static void saveForumAccount(Context context, ForumAccount account) {
            Account user = CorePlatform.getInstance().getAccount(context);
            // Does nothing when either the signed-in user or the given account is null.
            if (user != null && account != null) {
                SharedPreferences preferences = getPreferences(context,
                        forumAccountKey(user.getUserId()));
                Gson gson = new Gson();
                String json = gson.toJson(account);
                preferences.edit().putString(PREFERENCE_FORUM_ACCOUNT, json)
                        .commit();
            }
        }

        public static void clearForumAccount(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        forumAccountKey(account.getUserId()));
                // Removes only the account key; the per-user file itself stays.
                preferences.edit().remove(PREFERENCE_FORUM_ACCOUNT).commit();
            }
        }

        public final ForumAccount getForumAccount(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            ForumAccount forumAccount = null;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        forumAccountKey(account.getUserId()));
                Gson gson = new Gson();
                // With nothing stored, the empty-string default goes to Gson, which returns null
                // for empty input, so a missing account reads as null.
                forumAccount = gson.fromJson(
                        preferences.getString(PREFERENCE_FORUM_ACCOUNT, ""),
                        new TypeToken<ForumAccount>() {
                        }.getType());
            }
            return forumAccount;
        }
    }

    /**
     * Holds one int per user in a file such as aroundUserSex_7. The read uses the signed-in
     * account, while the write takes the user id as an argument.
     */
    public static final class AroundUserStore {
        public static int getAroundUserSex(Context context) {
            Account account = CorePlatform.getInstance().getAccount(context);
            // -1 with no account, and 2 when the user has no stored value.
            int sex = -1;
            if (account != null) {
                SharedPreferences preferences = getPreferences(context,
                        aroundUserSexKey(account.getUserId()));
                sex = preferences.getInt(PREFERENCE_AROUND_USER_SEX, 2);
            }
            return sex;
        }

        private static String aroundUserSexKey(long userId) {
            return String.format(AROUND_USER_SEX_KEY, userId);
        }

        public static void setAroundUserSex(Context context, long userId,
                                            int sex) {
            // There is no account check here, so the value is written for the given user id
            // whether or not that user is signed in.
            SharedPreferences preferences = getPreferences(context,
                    aroundUserSexKey(userId));
            preferences.edit().putInt(PREFERENCE_AROUND_USER_SEX, sex)
                    .commit();
        }
    }

    /**
     * Name-to-instance cache for getPreferences; created on first use and only touched under the
     * class lock.
     */
    private static ArrayMap<String, SharedPreferences> preferenceCache;
    private static final String EVDAVAN_PREFERENCE = "evdavan_preference_app_info";
    private static final String APP_ID = "evdavan_preference_app_id";
    private static final String APP_KEY = "evdavan_preference_app_key";
    private static final String APP_CHANNEL = "evdavan_preference_app_channel_id";
    private static final String NEW_MESSAGE_STATE = "newMessageState";
    private static final String NEW_MESSAGE_TIP_TIME = "newMessageTipTime";
    /**
     * The %d patterns are filled by String.format with a user id, or with user and session ids, to
     * give per-user file names for getPreferences.
     */
    private static final String MESSAGE_KEY = "message_%d";
    private static final String SYSTEM_NEW_MESSAGE_STATE = "systemNewMessageState";
    private static final String PREFERENCE_GUANGXI_UNICOM_ALERT_STATE = "preference_guangxi_unicom_alert_state_%d";
    private static final String PREFERENCE_FORUM_ACCOUNT_KEY = "forumAccount_%d";
    private static final String PREFERENCE_FORUM_ACCOUNT = "forumAccount";
    public final static String PREFERENCE_WEBVIEW_URL = "preference_webview_url";
    public final static String PREFERENCE_MESSAGE_NEW_MARK = "preference_message_new_mark_%d_%d";
    private static final String PREFERENCE_SESSION_DRAFT_KEY = "preference_session_draft_%d";
    public static final String PREFERENCE_AROUND_USER_SEX = "preference_around_user_sex";
    private static final String AROUND_USER_SEX_KEY = "aroundUserSex_%d";
    public static final PreferenceManager INSTANCE = new PreferenceManager();

}

/*
 * Connects the app to Umeng push. startPush installs the custom message and click handlers, binds
 * the signed-in user's id as an alias, then starts a second push agent from the com.tortatix.push
 * package. Alias add and remove each run on a new background thread, so callers return at once and
 * any exception is only printed. Both use the same alias type, so a remove matches an add only
 * when the uid is the same.
 */
package com.tortatix.tiger.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.Constants;

import org.json.JSONException;

public class PushUtil {

    //======Tiger Start============
    public static final String TIGER_ALIAS_TYPE = "tiger_push_type";

    /** Registers the app's handlers with Umeng push and the logged-in user's alias, and starts the own push SDK. */
    public static void startPush(Activity activity) {
        PushAgent pushAgent = PushAgent.getInstance(activity);
        pushAgent.setMessageHandler(new MyUmengMessageHandler());
        pushAgent.setNotificationClickHandler(new MyUmengNotificationClickHandler());
        // The alias is added on its own thread, so the second agent below may start before the
        // alias is registered.
        addUmengAlias(activity);
        com.tortatix.push.PushAgent.getInstance(activity).start();
    }

    /** Tells Umeng push that the app was opened. */
    public static void onOpenApp(Activity activity) {
        PushAgent.getInstance(activity).onAppStart();
    }

    public static void addUmengAlias(final Context ctx) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // With no signed-in account, no alias is added.
                    if(AccountManager.getInstance().getCurrentAccount(ctx)!=null){
                        // Concatenating with an empty string turns the user id into the alias
                        // text.
                        String uid = ""+AccountManager.getInstance().getCurrentAccount(ctx).getUserId();//uid
                        if (Constants.OFFLINE) Log.e("ljq", "addUmengAlias:" + "uid="+uid);
                        PushAgent.getInstance(ctx).addAlias(uid, TIGER_ALIAS_TYPE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The uid is taken from the caller rather than from the current account, so this can remove an
     * alias even when no account is signed in.
     */
    public static void removeUmengAlias(final Context ctx,final String uid) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (Constants.OFFLINE) Log.e("ljq", "removeUmengAlias:" + "uid="+uid);
                    PushAgent.getInstance(ctx).removeAlias(uid, TIGER_ALIAS_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //======Tiger End============
}

// Stand-in for Umeng push's PushAgent. No push channel exists here: a test or start command hands
// a message in with deliver(..) (arrival) or click(..) (notification tapped), and the registered
// handlers (or the default ones) get it. Aliases are only kept in memory.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private boolean enabled = true;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private final Map<String, String> aliases = new HashMap<String, String>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public boolean addAlias(String alias, String type) throws JSONException {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        Log.d(TAG, "alias " + type + "=" + alias);
        return true;
    }

    public boolean removeAlias(String alias, String type) throws JSONException {
        synchronized (aliases) {
            if (alias != null && alias.equals(aliases.get(type))) {
                aliases.remove(type);
            }
        }
        return true;
    }

    /** The alias of this type, as the push server would know it, or null. */
    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    /** Hands an arrived message to the message handler, unless push is disabled. */
    public static boolean deliver(Context context, UMessage msg) {
        PushAgent agent = getInstance(context);
        if (!agent.enabled) {
            return false;
        }
        agent.messageHandler.handleMessage(context, msg);
        return true;
    }

    /** Hands a message whose notification was tapped to the click handler. */
    public static void click(Context context, UMessage msg) {
        getInstance(context).clickHandler.handleMessage(context, msg);
    }
}

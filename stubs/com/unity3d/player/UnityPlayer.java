// Stand-in for Unity's com.unity3d.player.UnityPlayer. There is no Unity engine here:
// UnitySendMessage logs each message and keeps it, so a test can read what the game would get.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> SENT = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
        synchronized (SENT) {
            SENT.add(new String[]{gameObject, method, message});
        }
    }

    /** The messages sent so far, each {gameObject, method, message}. */
    public static List<String[]> sentMessages() {
        synchronized (SENT) {
            return new ArrayList<String[]>(SENT);
        }
    }
}

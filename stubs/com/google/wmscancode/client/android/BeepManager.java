// Stand-in for the renamed scanner's BeepManager (com.google.wmscancode.client.android): hands on
// to zxing-android-embedded 3.3.0's (final) BeepManager.
package com.google.wmscancode.client.android;

import android.app.Activity;

public final class BeepManager {
    private final com.google.zxing.client.android.BeepManager beepManager;

    public BeepManager(Activity activity) {
        beepManager = new com.google.zxing.client.android.BeepManager(activity);
    }

    public void updatePrefs() {
        beepManager.updatePrefs();
    }

    public void playBeepSoundAndVibrate() {
        beepManager.playBeepSoundAndVibrate();
    }

    public void close() {
        beepManager.close();
    }
}

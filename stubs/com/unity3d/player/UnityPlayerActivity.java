// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: a plain Activity (no Unity engine).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

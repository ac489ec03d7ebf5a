// Stand-in for ShareSDK's entry point cn.sharesdk.framework.ShareSDK. No platform is reachable
// here; getPlatform gives a platform whose share reports "not available".
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
        Log.d("ShareSDK", "sharing is not available (stand-in)");
    }

    public static Platform getPlatform(String name) {
        return new Platform(appContext, name);
    }
}

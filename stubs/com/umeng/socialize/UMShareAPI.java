// Stand-in for Umeng social's UMShareAPI. No platform app or sign-in service exists here: no
// platform counts as installed, and doOauthVerify answers that sign-in is not available (the
// listener's onError).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_AUTH = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, ACTION_AUTH,
                    new UnsupportedOperationException("sign-in with " + platform + " is not available"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

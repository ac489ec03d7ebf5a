// Stand-in for the old (4.x) Umeng social SDK's UMSocialService. No platform is reachable here:
// directShare answers that sign-in is not available (onOauthComplete without a token).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void directShare(Activity activity, SHARE_MEDIA media, SocializeListeners.DirectShareListener listener) {
        if (listener != null) {
            listener.onOauthComplete(null, media);
        }
    }
}

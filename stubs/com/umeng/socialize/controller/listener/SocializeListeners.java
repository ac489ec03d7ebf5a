// Stand-in for the old (4.x) Umeng social SDK's listener holder (only DirectShareListener).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
    public interface DirectShareListener {
        void onAuthenticated(SHARE_MEDIA media);

        void onOauthComplete(String token, SHARE_MEDIA media);
    }
}

// Stand-in for Umeng social's platform enum com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, TENCENT
}

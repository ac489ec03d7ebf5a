package com.tortatix.tiger.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @ClassName: WBShareActivity
 */
public class WBShareActivity extends WBShareCallBackActivity {

}

package com.tortatix.tiger.thirdPartyUtil.tencent;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's callback screen, as declared in the manifest, closes once the response is handled. */
@RunWith(RobolectricTestRunner.class)
public class WeixinHandlerActivityTest {

    @Test
    public void responseIsHandledAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeixinHandlerActivity.class)
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0);
        WeixinHandlerActivity activity = Robolectric.buildActivity(WeixinHandlerActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}

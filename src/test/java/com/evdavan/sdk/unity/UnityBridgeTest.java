package com.evdavan.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.tortatix.testing.StandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A Unity game on the bridge: an account switch reaches the game as a login, and sharing to QQ
 * Weibo asks to bind QQ (bind type 0), not Sina.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityBridgeTest {

    @Test
    public void anAccountSwitchIsALoginAndQqWeiboSharesThroughQq() throws Exception {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        Application app = RuntimeEnvironment.getApplication();
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        CorePlatform.getInstance().setAccount(new ApiClient(app).login("tester", "secret123").getResult());
        UnityBaseActivity game = Robolectric.buildActivity(UnityBaseActivity.class).setup().get();

        game.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        CorePlatform.getInstance().handleLoginResponse(game, 6);
        List<String[]> sent = UnityPlayer.sentMessages();
        assertEquals("onLoginSuccess", sent.get(sent.size() - 1)[1]);

        game.shareToQQWeibo("分享", "一起来玩");
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals((short) 0, bind.getShortExtra("extra_bind_type", (short) -1));
        // The switch refreshes the account in the background; let it finish inside this test.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

package com.tortatix.tiger.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.tortatix.tiger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older share list, started with the share extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest {

    private ActivityController<ShareListActivity> start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ShareListActivity.class)
                .putExtra("com.tortatix.tiger.share_target_url", "http://www.portal.example/news/1.html")
                .putExtra("com.tortatix.tiger.share_title", "新版本上线")
                .putExtra("com.tortatix.tiger.share_digest", "<p>全新玩法&nbsp;等你来</p>")
                .putExtra("com.tortatix.tiger.share_imageUrl", "http://img.evdavan.example/1.png");
        return Robolectric.buildActivity(ShareListActivity.class, intent).setup();
    }

    private static String text(ShareListActivity list, int id) {
        View view = list.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((Button) view).getText().toString();
    }

    @Test
    public void showsTargetsAndWeiboAnswersThatSignInFailed() {
        ShareListActivity list = start().get();
        assertEquals("新浪微博", text(list, R.id.sinaWeiboShareBtn));
        assertEquals("腾讯微博", text(list, R.id.tencentWeiboShareBtn));
        assertEquals("QQ好友", text(list, R.id.qqShareBtn));
        assertEquals("微信好友", text(list, R.id.weixinShareBtn));

        // no Weibo sign-in here: the share answers without a token
        list.findViewById(R.id.sinaWeiboShareBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void withoutNetworkToastsAndClosesOnReturn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ShareListActivity> controller = start();
        ShareListActivity list = controller.get();

        list.findViewById(R.id.qqShareBtn).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        controller.pause().resume();
        assertTrue(list.isFinishing());
    }
}

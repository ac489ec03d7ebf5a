package com.tortatix.tiger.module.welfare.ui;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.welfare.LotteryActivity;
import com.tortatix.tiger.module.welfare.net.WelfareDownloader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The older welfare screens, each started by its intent: exchange, goods (lottery), web welfare. */
@RunWith(RobolectricTestRunner.class)
public class WelfareUiScreensTest {
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        UserBean user = new AccountLikeDownloader(context).login("tester", "secret123").getResult();
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
    }


    private static void waitForText(final View screen, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void exchangesAWelfareForItsKey() throws Exception {
        ExchangeWelfareActivity exchange = Robolectric.buildActivity(ExchangeWelfareActivity.class,
                ExchangeWelfareActivity.createIntent(context, "302", "星辰传说")).setup().get();
        View screen = exchange.getWindow().getDecorView();
        waitForText(screen, R.id.welfareNameTextView, "星辰传说至尊礼包");
        assertEquals("剩余 15 份", ((TextView) exchange.findViewById(R.id.welfareLeftTextView)).getText().toString());
        assertEquals("兑换价格：30老虎券", ((TextView) exchange.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals(2, ((ListView) exchange.findViewById(R.id.winnerList)).getAdapter().getCount());

        exchange.findViewById(R.id.buyWelfareBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定花费30老虎券兑换“星辰传说至尊礼包”吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != confirm;
            }
        });
        String key = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(key, key.startsWith("卡号：EX-302-"));
    }

    @Test
    public void showsTheGoodsAndOpensTheDraw() throws Exception {
        final GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                GoodsActivity.createIntent(context, "303", "星辰传说")).setup().get();
        waitForText(goods.getWindow().getDecorView(), R.id.goods_name, "周边抽奖");
        assertEquals("共10份", ((TextView) goods.findViewById(R.id.totalNumbersTextView)).getText().toString());

        goods.findViewById(R.id.goods_try).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(goods).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(LotteryActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("303", started[0].getStringExtra("key_good_id_string"));
    }

    /** A goods the user has won already cannot be tried again. */
    @Test
    public void aWonGoodsIsShownAsReceived() throws Exception {
        WelfareDownloader draws = new WelfareDownloader(context);
        draws.getLotteryAward("303");
        draws.getLotteryAward("303");
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                GoodsActivity.createIntent(context, "303", "星辰传说")).setup().get();
        waitForText(goods.getWindow().getDecorView(), R.id.goods_try, "已领取");
        assertFalse(goods.findViewById(R.id.goods_try).isEnabled());
    }

    @Test
    public void loadsTheWebWelfarePage() throws Exception {
        String url = "http://bbs.portal.example/welfare/web/301.html";
        WebWelfareActivity web = Robolectric.buildActivity(WebWelfareActivity.class,
                WebWelfareActivity.createIntent(context, url, "星辰传说")).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webWelfareWebView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        Button share = (Button) web.findViewById(R.id.top_shareBtn);
        assertEquals(View.GONE, share.getVisibility());
        // share is offered once the page has loaded
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.VISIBLE, share.getVisibility());
    }
}

package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.PayAppInfo;
import com.evdavan.pay.bean.PayRecord;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.ui.view.AlertDialog;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.ui.ActivityContainer;
import com.tortatix.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The payment SDK against the stand-in pay server: orders are created but never paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayManagerTest {
    private static final String KEY = "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60";
    private Application app;
    private PayManager manager;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        manager = PayManager.getInstance(app);
        PayAppInfo info = new PayAppInfo();
        info.setAppId(1001);
        info.setAppKey(KEY);
        info.setChannelId(1);
        manager.setAppInfo(info);
    }

    private EvdavanPayUser tester() {
        EvdavanPayUser user = new EvdavanPayUser();
        user.setUserId(10001);
        user.setUserToken(StandIn.get("http://stand-in.example/admin/token?username=tester"));
        return user;
    }

    private void pay(EvdavanOrder order) {
        manager.startPay(order, tester(), null, new BasePayManager.PayResultCallback() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
    }

    private static EvdavanOrder order(String no, int price) {
        EvdavanOrder order = new EvdavanOrder();
        order.setOrderNo(no);
        order.setPrice(price);
        order.setDescription("60元宝");
        order.setServerId(1);
        order.setExt("role=7");
        return order;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private PayActivity openPayPage() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void paymentOpensThePayPageAndEndsUnpaid() throws Exception {
        pay(order("A-" + System.nanoTime(), 600));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PaymentFragment.class, intent.getSerializableExtra("fragmentClazz"));
        assertTrue(intent.getStringExtra("url").startsWith("https://pay.gamesdk.example/m/charge/order?"));

        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, intent).setup();
        assertNotNull(page.get().getSupportFragmentManager().getFragments().get(0));
        page.pause().stop().destroy();
        // the stand-in never pays: the page closes with "pay failed"
        assertEquals(3, (int) results.get(results.size() - 1));
    }

    @Test
    public void orderTheServerRefusesReportsOrderFailed() throws Exception {
        pay(order("B-" + System.nanoTime(), 0));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void emptyRecordListSaysNoRecords() throws Exception {
        StandIn.get("http://stand-in.example/admin/reset");
        final boolean[] none = new boolean[1];
        manager.setForceReload(true);
        manager.queryRecords(tester(), null, new PayManager.RecordCallback() {
            @Override
            public void onNoRecords() {
                none[0] = true;
            }

            @Override
            public void onRecords(List<PayRecord> list) {
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> none[0]);
    }

    @Test
    public void theRecordPageWithoutRecordsRefusesAPageNumber() throws Exception {
        manager.clearPaymentView();
        manager.openRecordPage();
        PayActivity records = openPayPage();
        records.findViewById(id("select_page_layout")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("page_num"))).setText("1");
        dialog.findViewById(id("confirm")).performClick();
        assertEquals("请输入正确的页数！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderSignedWithAnotherKeyIsRefused() throws Exception {
        PayAppInfo info = new PayAppInfo();
        info.setAppId(1001);
        info.setAppKey("0123456789abcdef0123456789abcdef");
        manager.setAppInfo(info);
        pay(order("S-" + System.nanoTime(), 600));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void theWeChatPluginDialogAsksToInstallThePlugin() throws Exception {
        pay(order("W-" + System.nanoTime(), 600));
        WebView web = (WebView) openPayPage().findViewById(id("lib_pay_webview"));
        Object js = shadowOf(web).getJavascriptInterface("pay");
        Method check = js.getClass().getMethod("checkWXPayPluginStatus"); // the pay page's script asks for WeChat pay
        check.setAccessible(true);
        check.invoke(js);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("微信支付需要安装微信支付插件，是否现在安装？", ((TextView) dialog.findViewById(id("tv_msg"))).getText().toString());
        assertEquals("安装", ((TextView) dialog.findViewById(id("positiveButton"))).getText().toString());
    }

    @Test
    public void theWeChatPluginConfigIsKeptWhenTheServerSaysNotModified() throws Exception {
        pay(order("M-" + System.nanoTime(), 600));
        WebView web = (WebView) openPayPage().findViewById(id("lib_pay_webview"));
        Object js = shadowOf(web).getJavascriptInterface("pay");
        Method check = js.getClass().getMethod("checkWXPayPluginStatus");
        check.setAccessible(true);
        check.invoke(js);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        check.invoke(js); // the config is asked for again, with its Last-Modified date: 304
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("微信支付需要安装微信支付插件，是否现在安装？", ((TextView) dialog.findViewById(id("tv_msg"))).getText().toString());
    }

    @Test
    public void aNewOrderIsRecordedWithTodaysDate() throws Exception {
        pay(order("R-" + System.nanoTime(), 600));
        openPayPage();
        final boolean[] loaded = new boolean[1];
        manager.setForceReload(true);
        manager.queryRecords(tester(), null, new PayManager.RecordCallback() {
            @Override
            public void onNoRecords() {
            }

            @Override
            public void onRecords(List<PayRecord> list) {
                loaded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> loaded[0]);
        manager.openRecordPage();
        PayActivity records = openPayPage();
        waitFor(() -> records.findViewById(id("make_order_time")) != null);
        String made = ((TextView) records.findViewById(id("make_order_time"))).getText().toString();
        assertTrue(made, made.startsWith("生成时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void theAccountHomeShowsTheUsersBalance() throws Exception {
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, KEY);
        CorePlatform.getInstance().setAccount(new ApiClient(app).login("tester", "secret123").getResult());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().startAccountHome(game);
        Activity home = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView balance = (TextView) home.findViewById(id("lib_business_status"));
        waitFor(() -> "12.50".equals(balance.getText().toString()));
    }
}

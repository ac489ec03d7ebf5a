package com.tortatix.tiger.module.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.sellemex.module.listener.NetCheckListener;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.module.netcheck.asynctask.LoginCheckAsyncTask;
import com.tortatix.tiger.module.netcheck.asynctask.UpdateCheckAsyncTask;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.fragment.NetCheckResultFragment;
import com.tortatix.tiger.module.netcheck.net.NetOpsDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The network diagnosis, started by its intent, against the stand-in's ops server. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckActivityTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), done.call());
    }

    /** Picks the first row of the wheel popup the last click opened. */
    private static void confirmPopup(Dialog before) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Keeps the reports a check sends, in order, up to its first finish and that finish's log. */
    private static class Reports implements NetCheckListener {
        final List<String> before = new CopyOnWriteArrayList<>();
        volatile String finishedLog;

        private void add(String report) {
            if (finishedLog == null) {
                before.add(report);
            }
        }

        @Override public void onNetCheckFinished(String msg) {
            if (finishedLog == null) {
                finishedLog = msg;
            }
        }
        @Override public void onNetCheckUpdated(String msg) { }
        @Override public void nowChecking(int index) { }
        @Override public void downloadUpdateFile(boolean result, String msg) { add("download " + result); }
        @Override public void onNetDisconnected() { add("disconnected"); }
        @Override public void dnsCheck(String dns, String result, boolean isSuccess) { add("dns " + isSuccess); }
        @Override public void delayCheck(boolean isSuccess, String host, String time, String msg) { add("delay " + isSuccess); }
        @Override public void cacheCheck(boolean isSuccess, String msg) { add("cache " + isSuccess); }
        @Override public void urlCheck(String url, boolean isSuccess, List<String> urls) { add("url " + isSuccess); }
        @Override public void telnetCheck(boolean isSuccess, String host, String result) { add("telnet " + isSuccess); }
    }

    @Test
    public void loginCheckReportsItsFinishWithItsLogAfterTheLastCheck() throws Exception {
        NetOpsDownloader ops = new NetOpsDownloader(RuntimeEnvironment.getApplication());
        Reports reports = new Reports();
        AsyncTaskUtils.executeTask(new LoginCheckAsyncTask(RuntimeEnvironment.getApplication(),
                new GameBean(1, "测试游戏", "1", 11, 0), ops.getSdkCfg(11).getResult(),
                ops.queryAllGameServer(1, Constants.SYS_TYPE_ANDROID).getResult().get(0), 1, reports));
        waitFor(() -> reports.finishedLog != null);
        assertTrue(reports.before.toString(), reports.before.contains("delay true"));
        assertFalse(reports.finishedLog.isEmpty());
    }

    @Test
    public void updateCheckReportsItsFinishAfterTheLastCheck() throws Exception {
        NetOpsDownloader ops = new NetOpsDownloader(RuntimeEnvironment.getApplication());
        Reports reports = new Reports();
        AsyncTaskUtils.executeTask(new UpdateCheckAsyncTask(RuntimeEnvironment.getApplication(),
                new GameBean(1, "测试游戏", "1", 11, 0), ops.getGameUpdate(1).getResult(), 1, reports));
        waitFor(() -> reports.finishedLog != null);
        assertEquals("[dns true, download true, cache true]", reports.before.toString());
    }

    @Test
    public void typingOverTheWholeDescriptionAtItsLimitReplacesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetCheckActivity.class);
        NetCheckActivity activity = Robolectric.buildActivity(NetCheckActivity.class, intent).setup().get();
        EditText describe = activity.findViewById(R.id.question_describe);
        describe.setText(new String(new char[60]).replace('\0', 'a'));
        describe.getText().replace(0, 60, "b");
        assertEquals("b", describe.getText().toString());
    }

    @Test
    public void loginCheckOfAPickedServerFilesAWorkOrderAndStartsTheChecks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetCheckActivity.class);
        NetCheckActivity activity = Robolectric.buildActivity(NetCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the game list arrives; pick the first game
        TextView gameName = activity.findViewById(R.id.gameName);
        Dialog last = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == last; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            gameName.performClick();
        }
        confirmPopup(last);
        assertEquals("测试游戏", gameName.getText().toString());

        // picking a game lists all its servers; pick the first
        confirmPopup(last);
        assertEquals("一区", ((EditText) activity.findViewById(R.id.server_name)).getText().toString());

        Thread.sleep(2100);
        last = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.question).performClick();
        confirmPopup(last);

        ((EditText) activity.findViewById(R.id.phoneEditText)).setText("13800000000");
        Thread.sleep(2100);
        activity.findViewById(R.id.check).performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NetCheckResultFragment);
        // the work order carries the picked game and server; the checks start on the result page
        String orders = StandIn.get("http://ops.example/ops/api/orders");
        assertTrue(orders, orders.contains("\"serverName\":\"一区\"") && orders.contains("\"phoneNumber\":\"13800000000\""));
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        TextView dns = result.getView().findViewById(R.id.dns_check_message);
        assertEquals(activity.getString(R.string.net_checking), dns.getText().toString());
        // the checks run the platform's ping; the last one, the game server's delay, shows its result
        TextView delay = result.getView().findViewById(R.id.net_delay_test_message);
        waitFor(() -> delay.getText().toString().startsWith("延迟正常"));
    }
}

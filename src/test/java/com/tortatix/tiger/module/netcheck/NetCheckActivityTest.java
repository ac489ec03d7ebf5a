package com.tortatix.tiger.module.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.netcheck.fragment.NetCheckResultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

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

package com.tortatix.tiger.module.setting;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.ui.ShSwitchView;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The push settings and the system permission list, started as their static starters do. */
@RunWith(RobolectricTestRunner.class)
public class SettingLeftoversTest {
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

    @After
    public void logOut() {
        AccountManager.getInstance().logout(context);
        MyApplication.mGlobalUserPostFriends = null;
    }


    private static Intent started(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    private Activity openPushSetting() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushSettingActivity.startActivity(host);
        return Robolectric.buildActivity(PushSettingActivity.class, started(host)).setup().get();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aPushSwitchTurnedOffStaysOff() throws Exception {
        Activity setting = openPushSetting();
        final ShSwitchView reply = (ShSwitchView) setting.findViewById(R.id.push_switch);
        waitFor(() -> MyApplication.mGlobalUserPostFriends != null && reply.isOn());
        assertEquals(setting.getString(R.string.has_opened), ((TextView) setting.findViewById(R.id.status)).getText().toString());

        tap(reply);
        waitFor(() -> !MyApplication.mGlobalUserPostFriends.push_switch_reply);
        assertFalse(reply.isOn());
        assertFalse(new PersonOwersDownloader(context).getUserPersonalCenter().getResult().push_switch_reply);

        // opened again, it shows what the server kept
        MyApplication.mGlobalUserPostFriends = null;
        Activity again = openPushSetting();
        ShSwitchView replyAgain = (ShSwitchView) again.findViewById(R.id.push_switch);
        ShSwitchView game = (ShSwitchView) again.findViewById(R.id.game_switch);
        waitFor(() -> MyApplication.mGlobalUserPostFriends != null);
        assertFalse(replyAgain.isOn());
        assertTrue(game.isOn());
    }

    @Test
    public void withNotificationsOffASwitchRowLeadsToTheAppsSettings() throws Exception {
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity setting = openPushSetting();
        assertEquals(setting.getString(R.string.has_closed), ((TextView) setting.findViewById(R.id.status)).getText().toString());
        final ShSwitchView game = (ShSwitchView) setting.findViewById(R.id.game_switch);
        waitFor(() -> MyApplication.mGlobalUserPostFriends != null && game.isOn());

        tap(game); // locked: it stays as it is, and its row takes the tap
        assertTrue(game.isOn());
        setting.findViewById(R.id.get_game_push).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.confirm).performClick();
        Intent settings = started(setting);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getData().toString());
    }

    @Test
    public void thePermissionListShowsWhatIsGrantedAndLeadsToTheAppsSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.startActivity(host);
        Activity permissions = Robolectric.buildActivity(PermissionActivity.class, started(host)).setup().get();
        final ListView list = (ListView) permissions.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> ((PermissionBean) list.getAdapter().getItem(0)).isOpen());
        shadowOf(list).populateItems();
        String[] status = new String[3];
        for (int i = 0; i < 3; i++) {
            status[i] = ((TextView) list.getChildAt(i).findViewById(R.id.status)).getText().toString();
        }
        assertEquals("已开启", status[0]);
        assertEquals("已关闭", status[1]);
        assertEquals("已关闭", status[2]);

        shadowOf(list).performItemClick(2);
        Intent settings = started(permissions);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}

package com.evdavan.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evdavan.pay.ui.PayActivity;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.ui.login.ActivityRealName;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.tortatix.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The example game against the stand-in servers: the login page opens, the player logs in with
 * the password, the game pays, and the pay page (never paid here) closes with "not paid".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameExample {

    static <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The real-name prompt (an account without an ID number) is offered on the way; the game
        // goes on behind it.
        if (intent != null && type != ActivityRealName.class
                && ActivityRealName.class.getName().equals(intent.getComponent().getClassName())) {
            return follow(type);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void gameLogsInAndPays() throws Exception {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        Application app = RuntimeEnvironment.getApplication();
        // Another test of this JVM may have left a logged-in account behind.
        EvdavanPlatform.getInstance().logoutAccount(app);
        for (Account stored : AccountDao.getInstance(app).getAccounts()) {
            AccountDao.getInstance(app).deleteAccount(stored.getUserId());
        }
        shadowOf(app).clearNextStartedActivities();
        GameExampleActivity game = Robolectric.buildActivity(GameExampleActivity.class).setup().get();

        ActivityStartAccount start = follow(ActivityStartAccount.class).get();
        start.findViewById(id("lib_evdavan_start_layout")).performClick();
        ActivityLogin login = follow(ActivityLogin.class).get();
        ((EditText) login.findViewById(id("lib_login_username"))).setText("tester");
        ((EditText) login.findViewById(id("lib_password"))).setText("secret123");
        login.findViewById(id("lib_login_button")).performClick();

        ActivityController<PayActivity> pay = follow(PayActivity.class);
        System.out.println("login " + game.loginCode + ", pay page open");
        pay.pause().stop().destroy();
        System.out.println("payment " + game.payCode);
        assertEquals(1, game.loginCode);
        assertEquals(3, game.payCode);
    }
}

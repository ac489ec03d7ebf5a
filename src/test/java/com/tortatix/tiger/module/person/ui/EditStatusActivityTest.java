package com.tortatix.tiger.module.person.ui;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The older status editor, started as its caller does with the current status. */
@RunWith(RobolectricTestRunner.class)
public class EditStatusActivityTest {
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
    }

    private void logIn() {
        UserBean user = new AccountLikeDownloader(context).login("tester", "secret123").getResult();
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
    }

    private EditStatusActivity start(String status) {
        return Robolectric.buildActivity(EditStatusActivity.class,
                EditStatusActivity.createIntent(context, status)).setup().get();
    }


    @Test
    public void savesTheNewStatus() throws Exception {
        logIn();
        final EditStatusActivity edit = start("旧状态");
        EditText text = (EditText) edit.findViewById(R.id.statusEditText);
        assertEquals("旧状态", text.getText().toString());
        assertEquals("157", ((TextView) edit.findViewById(R.id.leftWordsNumberTextview)).getText().toString());

        text.setText("今天去打副本");
        edit.findViewById(R.id.top_rightBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("今天去打副本", shadowOf(edit).getResultIntent().getStringExtra("key_new_status_string"));
        assertEquals("今天去打副本", new PersonOwersDownloader(context).getUserGenderStatus().getResult().getSignature());
    }

    @Test
    public void savesAStatusWithFormCharactersAsTyped() throws Exception {
        logIn();
        final EditStatusActivity edit = start(null);
        ((EditText) edit.findViewById(R.id.statusEditText)).setText("A&B=C 1+1");
        edit.findViewById(R.id.top_rightBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("A&B=C 1+1", new PersonOwersDownloader(context).getUserGenderStatus().getResult().getSignature());
    }

    @Test
    public void rejectsEmojiAndCutsAtTheLimit() {
        EditStatusActivity edit = start(null);
        EditText text = (EditText) edit.findViewById(R.id.statusEditText);
        TextView left = (TextView) edit.findViewById(R.id.leftWordsNumberTextview);
        assertEquals("160", left.getText().toString());

        text.append("开心");
        text.append("\uD83D\uDE00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开心", text.getText().toString());
        assertEquals("158", left.getText().toString());
        assertEquals("暂不支持输入表情符号", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longText.append('字');
        }
        text.setText(longText);
        assertEquals(160, text.length());
        assertEquals("0", left.getText().toString());

        edit.findViewById(R.id.deleteStatusButton).performClick();
        assertEquals("", text.getText().toString());
        assertEquals("160", left.getText().toString());
    }

    @Test
    public void staleLoginIsLoggedOut() throws Exception {
        logIn();
        // the stand-in forgets every token: the stored login is no longer valid
        StandIn.get("http://stand-in.example/admin/reset");
        final EditStatusActivity edit = start("旧状态");
        edit.findViewById(R.id.top_rightBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isHasLogin(context));
        assertTrue(shadowOf(edit).getResultIntent() == null);
    }
}

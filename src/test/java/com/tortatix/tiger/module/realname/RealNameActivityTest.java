package com.tortatix.tiger.module.realname;

import static com.tortatix.testing.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.realname.fragment.InputIdNumberFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evdavan.sdk.bean.UserIdentification;

/** Real-name verification: input, confirm, submit; then the saved data is read back. */
@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        UserBean tester = new UserBean(10001L, "tester", "测试玩家", token, true);
        tester.setCellphone("13800000000");
        AccountManager.getInstance().saveLoggedInUserInfo(RuntimeEnvironment.getApplication(), tester);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void submittedIdentificationIsSavedOnTheServer() throws Exception {
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.input_id)).setText("110105199001011232");
        activity.findViewById(R.id.confirm).performClick();
        // the number is checked by the stand-in on a background thread before the submit page shows
        for (long end = System.currentTimeMillis() + 20000; activity.findViewById(R.id.submit) == null
                && System.currentTimeMillis() < end; ) idle();

        activity.findViewById(R.id.submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.submit)).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) idle();
        assertTrue(activity.isFinishing());

        UserResult<UserIdentification> saved = new AccountLikeDownloader(activity).getUserIdentification();
        assertEquals("张三", saved.getResult().getRealName());
        assertEquals("110105199001011232", saved.getResult().getIdNumber());
        AccountManager.getInstance().logout(activity);
    }

    @Test
    public void theCheckSwitchOfASavedIdentificationTurnsOnAfterTheNumberIsConfirmed() throws Exception {
        new AccountLikeDownloader(RuntimeEnvironment.getApplication()).saveUserIdentification("110105199001011232", "张三", false);
        final RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class).putExtra("already", true)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.input_name)).getText().toString().contains("张三"));
        activity.findViewById(R.id.change_check).performClick();
        idle();

        View check = activity.getSupportFragmentManager().findFragmentByTag(InputIdNumberFragment.class.getName()).getView();
        ((EditText) check.findViewById(R.id.input_id_card)).setText("110105199001011232");
        check.findViewById(R.id.confirm).performClick();
        waitFor(() -> activity.findViewById(R.id.change_check).isSelected());
        AccountManager.getInstance().logout(activity);
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequest() throws Exception {
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_id)).setText("110105199001011232");
        activity.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.input_name_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.findViewById(R.id.submit));
        AccountManager.getInstance().logout(activity);
    }
}

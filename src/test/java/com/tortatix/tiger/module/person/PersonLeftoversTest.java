package com.tortatix.tiger.module.person;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.module.forum.PostDetailActivity;
import com.tortatix.tiger.module.person.bean.MessageNotifiyBean;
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
import org.robolectric.shadows.ShadowToast;


/**
 * The me-tab screens that only the older me tab (home/PersonCenterFragment) opens, started by their
 * intents as it does: change password, online devices, notifications; and the sign rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonLeftoversTest {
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
    }


    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void changesThePasswordAfterTheIdCheckAndLogsOut() throws Exception {
        // a user with an ID number on file: the personal centre says to check it first
        assertTrue(new AccountLikeDownloader(context).saveUserIdentification("11010519491231002X", "张三", false).isHasReturnValidCode());
        boolean needCheck = new PersonOwersDownloader(context).getUserPersonalCenter().getResult().mNeedCheck;
        final FragmentActivity screen = Robolectric.buildActivity(ChangePassportActivity.class,
                ChangePassportActivity.getStartIntent(context, needCheck)).setup().get();
        assertEquals(screen.getString(R.string.id_verify), ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        type(screen.getWindow().getDecorView(), R.id.input_id_card, "11010519491231002X");
        screen.findViewById(R.id.confirm).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(ChangePassportFragment.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        View form = screen.getSupportFragmentManager().findFragmentByTag(ChangePassportFragment.class.getName()).getView();

        type(form, R.id.old_passport, "wrong1");
        type(form, R.id.new_passport, "newpass1");
        type(form, R.id.confirm_new_passport, "newpass1");
        form.findViewById(R.id.confirm).performClick();
        waitForToast("原密码错误");

        Thread.sleep(1100); // the button takes no second tap within a second
        type(form, R.id.old_passport, "secret123");
        form.findViewById(R.id.confirm).performClick();
        waitForToast("密码重置成功");
        assertTrue(screen.isFinishing());
        assertFalse(AccountManager.getInstance().isHasLogin(context));
        assertFalse(new AccountLikeDownloader(context).login("tester", "secret123").isHasReturnValidCode());
        assertTrue(new AccountLikeDownloader(context).login("tester", "newpass1").isHasReturnValidCode());
    }

    @Test
    public void leavingWhileThePasswordChangeRunsClosesQuietly() throws Exception {
        org.robolectric.android.controller.ActivityController<ChangePassportActivity> screen = Robolectric.buildActivity(
                ChangePassportActivity.class, ChangePassportActivity.getStartIntent(context, false)).setup();
        final View form = screen.get().getSupportFragmentManager().findFragmentByTag(ChangePassportFragment.class.getName()).getView();
        type(form, R.id.old_passport, "secret123");
        type(form, R.id.new_passport, "newpass1");
        type(form, R.id.confirm_new_passport, "newpass1");
        form.findViewById(R.id.confirm).performClick();
        screen.get().findViewById(R.id.top_return).performClick();
        screen.pause().stop().destroy();
        // the answer lands after the screen is gone
        waitFor(() -> form.findViewById(R.id.confirm).isClickable());
        assertTrue(new AccountLikeDownloader(context).login("tester", "newpass1").isHasReturnValidCode());
    }

    /** The online-devices screen once it lists this device and the PC. */
    private ListView devicesList() throws Exception {
        final Activity screen = Robolectric.buildActivity(OnlineDeviceManagerActivity.class,
                OnlineDeviceManagerActivity.getStartIntent(context)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.devices_listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listsTheOnlineDevicesAndForcesTheOtherOneOffline() throws Exception {
        final ListView list = devicesList();
        // this device first, which cannot be forced offline; then the PC
        assertEquals("当前设备", ((TextView) list.getChildAt(0).findViewById(R.id.device_action)).getText().toString());
        assertEquals("Windows PC", ((TextView) list.getChildAt(1).findViewById(R.id.device)).getText().toString());

        list.getChildAt(1).findViewById(R.id.device_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(confirm.isShowing());
        assertEquals(1, new AccountLikeDownloader(context).getDevicesList().getResult().size());
    }

    @Test
    public void aRowReusedFromThisDeviceOffersTheOtherOneOffline() throws Exception {
        final ListView list = devicesList();
        // scrolling hands the row of this device to the PC
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("下线", ((TextView) reused.findViewById(R.id.device_action)).getText().toString());
    }

    private static View row(ListView list, String id) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof MessageNotifiyBean && id.equals(((MessageNotifiyBean) tag).getId())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void listsNotificationsAndActsOnEach() throws Exception {
        final Activity screen = Robolectric.buildActivity(MessageNotifyActivity.class,
                MessageNotifyActivity.msgNotifyIntent(context)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.myPostsListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // a gift code: its button copies the code
        View gift = row(list, "9101");
        list.performItemClick(gift, list.indexOfChild(gift) + list.getFirstVisiblePosition(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("复制码", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2B7K-Q4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a reply: its button opens the post
        View reply = row(list, "9001");
        list.performItemClick(reply, list.indexOfChild(reply) + list.getFirstVisiblePosition(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());

        // started for one notice, it opens that notice at once
        Robolectric.buildActivity(MessageNotifyActivity.class, MessageNotifyActivity.msgNotifyIntent(context, "9002")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "您的帖子被设为精华".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));
    }

    @Test
    public void theSignRulesPageClosesByItsBackButton() {
        Activity rules = Robolectric.buildActivity(AwardIntroDetailActivity.class,
                new Intent(context, AwardIntroDetailActivity.class)).setup().get();
        assertEquals(rules.getString(R.string.sign_intro_title), ((TextView) rules.findViewById(R.id.top_title)).getText().toString());
        assertTrue(((TextView) rules.findViewById(R.id.award_intro)).getText().toString().contains("虎券"));
        rules.findViewById(R.id.top_return).performClick();
        assertTrue(rules.isFinishing());
    }
}

package com.tortatix.tiger.module.person;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortatix.sdk.scancode.ScanCodeSDK;
import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.common.CaptchaWebView;
import com.tortatix.tiger.module.person.bean.NotifyRedDot;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.fragment.ForumNotifyFragment;
import com.tortatix.tiger.module.person.fragment.PersonCenterFragment;
import com.tortatix.tiger.module.person.fragment.SdkNotifyFragment;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.ShopProductListActivity;
import com.tortatix.tiger.module.shop.ShopTestSupport;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The me tab: its centre, the daily sign-in it opens, and the scan to log in on a PC. */
@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        logInAs("tester");
    }

    /**
     * The main screen starts the upgrade check, whose service never runs here: its static
     * IS_RUNNING flag would stay set for the tests that follow in this JVM; the same goes for the
     * personal centre the me tab shares.
     */
    @org.junit.After
    public void endUpgradeCheck() throws Exception {
        Field checking = com.tortatix.tiger.module.upgrade.util.UpgradeManager.class.getDeclaredField("IS_RUNNING");
        checking.setAccessible(true);
        checking.set(null, false);
        // answers still on their way land here, not in the next test
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the me tab shares the loaded centre through this static
        com.tortatix.tiger.common.MyApplication.mGlobalUserPostFriends = null;
    }

    /** As the login screen does: the user centre's answer is the stored account. */
    private void logInAs(String username) {
        UserBean user = new AccountLikeDownloader(context).login(username, "secret123").getResult();
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
    }


    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private MainTabActivity meTab() throws Exception {
        final MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(context, 3)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tickets = (TextView) tab.findViewById(R.id.tiger_ticket_count);
                return tickets != null && "300".equals(tickets.getText().toString());
            }
        });
        return tab;
    }

    /** What the captcha page reports once the user has typed its characters. */
    private static void passCaptcha(Activity sign, String ticket) throws Exception {
        CaptchaWebView captcha = (CaptchaWebView) sign.findViewById(R.id.captchaWebView);
        Field listener = CaptchaWebView.class.getDeclaredField("mOnSuccessListener");
        listener.setAccessible(true);
        ((CaptchaWebView.OnSuccessListener) listener.get(captcha)).onSuccess(ticket, "K7PQ");
    }

    @Test
    public void signsInFromTheMeTabOnceADay() throws Exception {
        MainTabActivity tab = meTab();
        assertEquals("测试玩家", ((TextView) tab.findViewById(R.id.userName)).getText().toString());

        tab.findViewById(R.id.sign_red_dot).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(MySignInfoListActivity.class.getName(), intent.getComponent().getClassName());
        final Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) sign.findViewById(R.id.sign_day_count)).getText().length() > 0;
            }
        });

        passCaptcha(sign, "stand-in-ticket");
        waitForToast("领取成功，获得5张虎券");
        assertFalse(sign.findViewById(R.id.sign_button).isEnabled());

        // the same day again: the server refuses and says why
        passCaptcha(sign, "stand-in-ticket");
        waitForToast("今天已经签到过了");
    }

    @Test
    public void aWrongCaptchaIsToBePassedAgain() throws Exception {
        final Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class,
                new Intent(context, MySignInfoListActivity.class).putExtra("ticket", 300).putExtra("signEnable", true)).setup().get();
        passCaptcha(sign, "forged-ticket");
        waitForToast("请重新验证");
    }

    @Test
    public void aScannedCodeOfAnotherKindLogsNoPcIn() throws Exception {
        MainTabActivity tab = meTab();
        // what the scan button starts once the camera may be used
        ScanCodeSDK.getInstance().startScanCode(tab, PersonCenterFragment.REQUEST_CODE_SCANCODE, false, 3);
        Intent scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(ScanCodeSDK.KEY_SCAN_RESULT, "tigerqr:pay:77"));
        waitForToast("您扫描的不是正确的登录二维码");

        ScanCodeSDK.getInstance().startScanCode(tab, PersonCenterFragment.REQUEST_CODE_SCANCODE, false, 3);
        scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(ScanCodeSDK.KEY_SCAN_RESULT, "tigerqr:login:42"));
        waitForToast("PC登录成功");
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static int listSize(Object screen, String listField) throws Exception {
        java.util.List<?> list = (java.util.List<?>) field(screen, listField);
        return list == null ? 0 : list.size();
    }

    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v instanceof TextView && text.equals(((TextView) v).getText().toString());
            }
        });
    }

    @Test
    public void changesTheNicknameFromTheMeTab() throws Exception {
        MainTabActivity tab = meTab();
        tab.findViewById(R.id.avatar_img).performClick();
        Intent edit = shadowOf(tab).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();

        info.findViewById(R.id.nickName).performClick();
        Intent nick = shadowOf(info).getNextStartedActivityForResult().intent;
        final Activity nickScreen = Robolectric.buildActivity(EditNickNameActivity.class, nick).setup().get();
        ((EditText) nickScreen.findViewById(R.id.nickNameEditText)).setText("新的昵称");
        nickScreen.findViewById(R.id.comfirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickScreen.isFinishing();
            }
        });
        shadowOf(info).receiveResult(nick, shadowOf(nickScreen).getResultCode(), shadowOf(nickScreen).getResultIntent());
        waitForText(info, R.id.nickName, "新的昵称");
        assertEquals("新的昵称", AccountManager.getInstance().getCurrentAccount(context).getNickname());
        assertEquals("新的昵称", new PersonOwersDownloader(context).getUserPersonalCenter().getResult().userName);
    }

    @Test
    public void theUserInfoScreenClosesWhenNoOneIsLoggedIn() throws Exception {
        AccountManager.getInstance().logout(context);
        Activity info = Robolectric.buildActivity(EditUserInfoActivity.class,
                EditUserInfoActivity.getStartIntent(context, "测试玩家", null)).setup().get();
        assertTrue(info.isFinishing());
    }

    @Test
    public void anExchangeEndingWhileTheScreenIsOffShowsItsResultOnReturn() throws Exception {
        ShopTestSupport.setUp(context);
        org.robolectric.android.controller.ActivityController<ExchangeRedPacketActivity> screen =
                Robolectric.buildActivity(ExchangeRedPacketActivity.class, ExchangeRedPacketActivity.getStartIntent(context)).setup();
        final FragmentActivity exchange = screen.get();
        waitForText(exchange, R.id.tiger_corn, "20");
        exchange.findViewById(R.id.exchange).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        screen.pause().stop();
        final Object fragment = exchange.getSupportFragmentManager().findFragmentByTag(ExchangeRedPacketFragment.TAG);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((com.syvetro.os.AsyncTask<?, ?, ?>) field(fragment, "mExchangeRedPacketTask")).getStatus()
                        == com.syvetro.os.AsyncTask.Status.FINISHED;
            }
        });
        screen.start().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return exchange.getSupportFragmentManager().findFragmentByTag(ExchangeredPacketResultFragment.TAG) != null;
            }
        });
        assertEquals(0.5, ShopDownloader.getInstance(context).getUserScore().getResult().getRedPacket(), 0.001);
    }

    @Test
    public void listsMyWelfaresFromTheSignPage() throws Exception {
        Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class,
                new Intent(context, MySignInfoListActivity.class).putExtra("ticket", 300).putExtra("signEnable", true)).setup().get();
        sign.findViewById(R.id.my_prize).performClick();
        Intent intent = shadowOf(sign).getNextStartedActivity();
        assertEquals(MyWelfareListActivity.class.getName(), intent.getComponent().getClassName());
        final Activity welfares = Robolectric.buildActivity(MyWelfareListActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) welfares.findViewById(R.id.my_prize_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void deletesAWelfareFromItsLongPressPopup() throws Exception {
        Activity welfares = Robolectric.buildActivity(MyWelfareListActivity.class,
                MyWelfareListActivity.getStartIntent(context)).setup().get();
        final ListView list = (ListView) welfares.findViewById(R.id.my_prize_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertFalse(pop.isShowing());
        assertEquals(0, new PersonOwersDownloader(context).getMyCDKeys().getResult().size());
    }

    @Test
    public void bindsAPhoneWhenSigningInWithoutOne() throws Exception {
        logInAs("nobind");
        final MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartActivity(context, 3)).setup().get();
        waitForText(tab, R.id.userName, "无绑定玩家");

        // signing in needs a bound phone: the binding screen follows the hint
        tab.findViewById(R.id.sign_red_dot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(BindingPhoneOrEmailActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity bind = Robolectric.buildActivity(BindingPhoneOrEmailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.sendSnsBtn) != null;
            }
        });
        ((EditText) bind.findViewById(R.id.phoneOrEmailEditText)).setText("13900000009");
        bind.findViewById(R.id.sendSnsBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StandIn.get("http://stand-in.example/admin/lastCode?target=13900000009").isEmpty();
            }
        });
        ((EditText) bind.findViewById(R.id.msg_code)).setText("000000x");
        bind.findViewById(R.id.bindingBtn).performClick();
        waitForToast("验证码错误");

        ((EditText) bind.findViewById(R.id.msg_code)).setText(StandIn.get("http://stand-in.example/admin/lastCode?target=13900000009"));
        bind.findViewById(R.id.bindingBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("13900000009", new PersonOwersDownloader(context).getUserPersonalCenter().getResult().phone);
        // the screen closes a moment after the success message
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
    }

    @Test
    public void opensCollectionsAndNotificationsFromTheMeTab() throws Exception {
        MainTabActivity tab = meTab();
        tab.findViewById(R.id.myFavorLayout).performClick();
        Intent collect = shadowOf(tab).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        Activity collections = Robolectric.buildActivity(CollectActivity.class, collect).setup().get();
        assertEquals(2, ((android.support.v4.view.ViewPager) collections.findViewById(R.id.viewpager)).getAdapter().getCount());

        tab.findViewById(R.id.msg_notify_tv).performClick();
        Intent notify = shadowOf(tab).getNextStartedActivity();
        final FragmentActivity notices = Robolectric.buildActivity(MyNotifyActivity.class, notify).setup().get();
        // forum notices on the first tab, platform messages on the third
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.tortatix.tiger.module.person.fragment.ForumNotifyFragment
                            && listSize(f, "mMessageNotifiyBeanList") == 2) {
                        return true;
                    }
                }
                return false;
            }
        });
        ((android.support.v4.view.ViewPager) notices.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.tortatix.tiger.module.person.fragment.SdkNotifyFragment
                            && listSize(f, "mMobileSysMsgBeanList") == 3) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aPullToRefreshOfTheForumNoticesShowsTheNewestAgain() throws Exception {
        final FragmentActivity notices = Robolectric.buildActivity(MyNotifyActivity.class,
                MyNotifyActivity.getLaunchIntent(context)).setup().get();
        final ForumNotifyFragment[] forum = new ForumNotifyFragment[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ForumNotifyFragment && context.getString(R.string.forum_notify).equals(((ForumNotifyFragment) f).getName())
                            && listSize(f, "mMessageNotifiyBeanList") == 2) {
                        forum[0] = (ForumNotifyFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        // what a pull on the list does
        final com.lvr.library.recyclerview.HRecyclerView list = (com.lvr.library.recyclerview.HRecyclerView) field(forum[0], "mRecyclerView");
        list.setRefreshing(true);
        ((com.lvr.library.recyclerview.OnRefreshListener) field(list, "onRefreshListener")).onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isRefreshing();
            }
        });
        // the newest notices again, not an empty page after the last one loaded
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, listSize(forum[0], "mMessageNotifiyBeanList"));
        assertEquals("9001", ((java.util.List<com.tortatix.tiger.module.person.bean.MessageNotifiyBean>)
                field(forum[0], "mMessageNotifiyBeanList")).get(0).getId());
    }

    private static void click(final Activity activity, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.isShown() && v.isEnabled();
            }
        });
        activity.findViewById(id).performClick();
    }

    private static String codeSentTo(final String target) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StandIn.get("http://stand-in.example/admin/lastCode?target=" + target).isEmpty();
            }
        });
        return StandIn.get("http://stand-in.example/admin/lastCode?target=" + target);
    }

    @Test
    public void changesTheEmailAfterConfirmingTheIdNumber() throws Exception {
        // a user with an ID number on file confirms it before a binding changes
        assertTrue(new AccountLikeDownloader(context).saveUserIdentification("11010519491231002X", "张三", false).isHasReturnValidCode());
        final FragmentActivity bind = Robolectric.buildActivity(BindingPhoneOrEmailActivity.class,
                BindingPhoneOrEmailActivity.getChangeBindingPhoneOrEmailLaunchIntent(context, "tester@example.com", "13800000000", "EMAIL"))
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.input_id_card) != null;
            }
        });
        ((EditText) bind.findViewById(R.id.input_id_card)).setText("11010519491231002X");
        bind.findViewById(R.id.confirm).performClick();

        // step 1: a code to the e-mail on file
        click(bind, R.id.sendSnsBtn);
        ((EditText) bind.findViewById(R.id.msg_code)).setText(codeSentTo("tester@example.com"));
        click(bind, R.id.bindingBtn);
        // step 2: the new address and its code
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.phoneOrEmailEditText).isShown();
            }
        });
        ((EditText) bind.findViewById(R.id.phoneOrEmailEditText)).setText("tiger@mail.test");
        click(bind, R.id.sendSnsBtn);
        ((EditText) bind.findViewById(R.id.msg_code)).setText(codeSentTo("tiger@mail.test"));
        click(bind, R.id.bindingBtn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("tiger@mail.test", new PersonOwersDownloader(context).getUserPersonalCenter().getResult().email);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
    }

    @Test
    public void aSubscribedGameOpensItsProducts() throws Exception {
        ShopTestSupport.setUp(context);
        ShopDownloader.getInstance(context).gameSubscription(101, 1);
        MainTabActivity tab = meTab();
        tab.findViewById(R.id.my_subscribe).performClick();
        final Activity mine = Robolectric.buildActivity(MySubscribeActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        final RecyclerView games = (RecyclerView) mine.findViewById(R.id.friend_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return games.getChildCount() == 1;
            }
        });
        ShopTestSupport.tap(games.getChildAt(0).findViewById(R.id.icon));
        Intent products = shadowOf(mine).getNextStartedActivity();
        assertEquals(ShopProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(101, products.getLongExtra(ShopProductListActivity.GAME_ID, 0));
    }

    @Test
    public void theMeTabShowsTheShopsRedPacketsAndNoDotOnceNoticesAreRead() throws Exception {
        MainTabActivity tab = meTab();
        assertEquals("20", ((TextView) tab.findViewById(R.id.redPacket)).getText().toString());
        assertTrue(SharedPreferencesManager.getNotifyRedDot(context).isBbs_new_prompt());

        tab.findViewById(R.id.msg_notify_tv).performClick();
        final org.robolectric.android.controller.ActivityController<MyNotifyActivity> notices =
                Robolectric.buildActivity(MyNotifyActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int loaded = 0;
                for (Fragment f : notices.get().getSupportFragmentManager().getFragments()) {
                    if (f instanceof SdkNotifyFragment && listSize(f, "mMobileSysMsgBeanList") == 3
                            || f instanceof ForumNotifyFragment && listSize(f, "mMessageNotifiyBeanList") > 0) loaded++;
                }
                return loaded == 3;
            }
        });
        ((android.support.v4.view.ViewPager) notices.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        notices.pause().stop().destroy();
        // what the me tab asks when it shows again
        new PersonOwersDownloader(context).getUserPersonalCenter();
        NotifyRedDot dot = SharedPreferencesManager.getNotifyRedDot(context);
        assertFalse(dot.isBbs_new_prompt() || dot.isBbs_new_giftcode() || dot.isPlatform_message());
    }

    @Test
    public void seededUsersReachTheSignAwardAndTheIdCheck() throws Exception {
        // signer: three days signed this month, the day-3 award is there to collect
        logInAs("signer");
        final Activity sign = Robolectric.buildActivity(MySignInfoListActivity.class,
                new Intent(context, MySignInfoListActivity.class).putExtra("ticket", 300).putExtra("signEnable", true)).setup().get();
        final android.widget.GridView days = (android.widget.GridView) sign.findViewById(R.id.sign_list_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter().getCount() > 0;
            }
        });
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
        android.widget.AdapterView<?> awards = (android.widget.AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.award_list);
        shadowOf(Looper.getMainLooper()).idle();
        awards.performItemClick(awards.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.get_award_button).performClick();
        waitForToast("领取成功，获得10张虎券");

        // realname: an ID number on file and no phone; binding one from the me tab asks for the ID first
        logInAs("realname");
        MainTabActivity tab = meTab();
        tab.findViewById(R.id.sign_red_dot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        final FragmentActivity bind = Robolectric.buildActivity(BindingPhoneOrEmailActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.input_id_card) != null;
            }
        });
    }
}

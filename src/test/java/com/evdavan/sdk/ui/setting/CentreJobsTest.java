package com.evdavan.sdk.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Comment2;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeList;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.gift.GiftInfoFragment;
import com.evdavan.sdk.ui.gift.GiftRecordFragment;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.EvdavanLoginFragment;
import com.evdavan.sdk.ui.theme.ThemeDetailFragment;
import com.tortatix.testing.MainLooper;
import com.tortatix.testing.StandIn;
import com.tortatix.testing.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The account centre's calls against the stand-in: the forum, gifts and binding a phone, as the
 * screens' tasks make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CentreJobsTest {
    private Application app;
    private ApiClient api;
    private Account tester;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://stand-in.example/admin/reset");
        app = RuntimeEnvironment.getApplication();
        EvdavanPlatform.getInstance().initAppInfo(app, 1001, "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60");
        api = new ApiClient(app);
        StandardBaseResult<Account> login = api.login("tester", "secret123");
        tester = login.getResult();
        CorePlatform.getInstance().setAccount(tester);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Runs the main looper until the forum's sections have come from the stand-in (the title shows one). */
    private void waitForSections(Activity forum) throws Exception {
        TextView title = (TextView) forum.findViewById(id("lib_theme_name"));
        for (long end = System.currentTimeMillis() + 20000; title.getText().length() == 0
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The account forum, opened as a game opens it. */
    private Activity openAccountForum() throws Exception {
        Thread.sleep(600); // the SDK ignores a second call within half a second
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().startAccountForum(game);
        return Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theForumsPostPageRefusesAPostWithoutATitle() throws Exception {
        Activity forum = openAccountForum();
        waitForSections(forum);
        forum.findViewById(id("lib_post_theme_ibtn")).performClick();
        Activity publish = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(id("lib_content_edit"))).setText("只有内容没有标题");
        publish.findViewById(id("lib_right_layout")).performClick();
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThreadIsPostedAndListedButNotWithoutATitle() {
        assertEquals(0, api.getForumLoginInfo().getCode());
        int fid = 301;
        ForumBaseResult untitled = api.createThreadWithoutType(fid, "", "只有内容", null);
        assertEquals(1, untitled.getCode());

        assertEquals(0, api.createThread(fid, 1, "副本打法分享", "先清小怪再打首领", null).getCode());
        ThemeList list = api.loadForumThreadList(fid, 0, 0).getContent();
        boolean listed = false;
        for (com.evdavan.sdk.bean.Theme theme : list.getThemeList()) listed |= "副本打法分享".equals(theme.getSubject());
        assertTrue(listed);
    }

    @Test
    public void aGiftIsHandedOutOnceAndItsCodeCannotBeTakenAgain() {
        StandardBaseResult<String> first = api.getGiftCode(tester, 501);
        assertEquals(0, first.getCode());
        assertEquals("NEW-0001", first.getResult());
        StandardBaseResult<String> again = api.getGiftCode(tester, 501);
        assertEquals(1, again.getCode());
        assertEquals("您已领取过该礼包，礼包码：NEW-0001", again.getMessage());
        assertTrue(api.getGiftBag(tester, 501).getResult().isExchanged());
    }

    @Test
    public void theBindPageRefusesAPhoneAnotherAccountHolds() throws Exception {
        CorePlatform.getInstance().setAccount(api.login("nophone", "secret123").getResult());
        Thread.sleep(600); // the SDK ignores a second call within half a second
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().startBindOrChangeBindPhone(game);
        Activity bind = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(id("lib_bind_account"))).setText("13800000011");
        bind.findViewById(id("lib_confirm")).performClick();
        // The page first asks whether the number is free; a number another account holds is not.
        for (int i = 0; i < 100 && !"账号已存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", api.getAccountDetails(CorePlatform.getInstance().getAccount(app)).getResult().getPhone());
    }

    @Test
    public void aPhoneAnotherAccountHoldsCannotBeBound() {
        StandardBaseResult taken = api.sendCellphoneCode(tester, "13800000011");
        assertEquals(1, taken.getCode());
        assertEquals("该手机号已被其他账号绑定", taken.getMessage());

        assertEquals(0, api.sendCellphoneCode(tester, "13900000099").getCode());
        String code = StandIn.get("http://stand-in.example/admin/lastCode?target=13900000099").trim();
        assertEquals(0, api.changeCellphoneCode(tester, "13900000099", code).getCode());
        assertEquals("13900000099", api.getAccountDetails(tester).getResult().getPhone());
    }

    private String text(Activity page, String name) {
        return ((TextView) page.findViewById(id(name))).getText().toString();
    }

    @Test
    public void changingThePasswordKeepsThePlayerLoggedIn() throws Exception {
        Activity page = Robolectric.buildActivity(ActivityContainer.class, ActivityContainer.createIntent(app, ModifyPasswordFragment.class)).setup().get();
        ((EditText) page.findViewById(id("lib_oldpwd"))).setText("secret123");
        ((EditText) page.findViewById(id("lib_newpwd"))).setText("secret456");
        ((EditText) page.findViewById(id("lib_checknewpwd"))).setText("secret456");
        page.findViewById(id("lib_confirm")).performClick();
        MainLooper.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, api.getAccountDetails(CorePlatform.getInstance().getAccount(app)).getCode());
    }

    @Test
    public void theCodePageOfAPhoneBindingSaysBindPhone() throws Exception {
        CorePlatform.getInstance().setAccount(api.login("nophone", "secret123").getResult());
        Thread.sleep(600); // the SDK ignores a second call within half a second
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().startBindOrChangeBindPhone(game);
        final Activity bind = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(id("lib_bind_account"))).setText("13900000099");
        bind.findViewById(id("lib_confirm")).performClick();
        MainLooper.waitFor(() -> bind.findViewById(id("lib_verification_code")) != null);
        assertEquals("绑定手机", text(bind, "lib_middle"));
    }

    @Test
    public void aGiftsDetailShowsItsLevelsAndDates() throws Exception {
        ActivityContainer records = Robolectric.buildActivity(ActivityContainer.class, ActivityContainer.createIntent(app, GiftRecordFragment.class)).setup().get();
        Bundle gift = new Bundle();
        gift.putLong("giftId", 502); // as a row of the records opens its gift
        records.switchFragment(GiftInfoFragment.class, gift);
        MainLooper.waitFor(() -> text(records, "exchange_level").length() > 0);
        assertEquals("10-60级", text(records, "exchange_level"));
        assertEquals("2026-01-01 00:00", text(records, "exchange_start_time"));
    }

    @Test
    public void anExchangedGiftOpensFromTheGiftRecords() throws Exception {
        api.getGiftCode(tester, 501);
        final Activity records = Robolectric.buildActivity(ActivityContainer.class, ActivityContainer.createIntent(app, GiftRecordFragment.class)).setup().get();
        final ListView list = (ListView) records.findViewById(id("lib_listview"));
        MainLooper.waitFor(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(2), 2, 2);
        MainLooper.waitFor(() -> records.findViewById(id("exchange_code")) != null && "NEW-0001".equals(text(records, "exchange_code")));
    }

    @Test
    public void aThreadOpensFromTheForumAndTakesAReplyAndAFavourite() throws Exception {
        Activity forum = openAccountForum();
        final ListView threads = (ListView) forum.findViewById(id("lib_theme_listview"));
        MainLooper.waitFor(() -> threads.getCount() > threads.getHeaderViewsCount() + threads.getFooterViewsCount());
        forum.findViewById(id("lib_theme_name")).performClick(); // the sections to pick from
        final ListView sections = (ListView) forum.findViewById(id("lib_theme_type_listview"));
        MainLooper.waitFor(() -> sections.getChildCount() == 2);
        int first = threads.getHeaderViewsCount();
        assertEquals("陌生玩家", ((TextView) threads.getAdapter().getView(first, null, threads).findViewById(id("lib_publishname"))).getText().toString());
        threads.performItemClick(threads.getChildAt(first), first, first);
        Activity thread = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MainLooper.waitFor(() -> "综合讨论".equals(text(thread, "lib_title"))); // the thread's page is in its web view
        ((EditText) thread.findViewById(id("lib_reply_edit"))).setText("写得很好，学习了");
        thread.findViewById(id("lib_reply_button")).performClick();
        MainLooper.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        thread.findViewById(id("lib_top_more_layout")).performClick(); // 更多
        thread.findViewById(id("lib_theme_detail_collect")).performClick();
        MainLooper.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyTappedTwiceIsSentOnce() throws Exception {
        Activity thread = openFirstThread().get();
        int tid = ((Theme) thread.getIntent().getParcelableExtra("theme")).getTid();
        ((EditText) thread.findViewById(id("lib_reply_edit"))).setText("同问，等一个答案");
        thread.findViewById(id("lib_reply_button")).performClick();
        thread.findViewById(id("lib_reply_button")).performClick(); // again before the first has ended
        MainLooper.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        FutureTask<Void> queued = new FutureTask<>(() -> null); // after any reply task queued behind
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get(15, TimeUnit.SECONDS);
        int sent = 0;
        for (Comment2 post : api.loadThreadPosts(tid, true, null).getContent().getPostList()) {
            if ("同问，等一个答案".equals(post.getFormattedMessage())) sent++;
        }
        assertEquals(1, sent);
    }

    @Test
    public void aThreadThatFailsToLoadTwiceLeavesItsPage() throws Exception {
        Theme gone = new Theme();
        gone.setTid(99999); // no such thread
        Activity thread = Robolectric.buildActivity(ActivityContainer.class, ActivityContainer.createSectionIntent(app, new Section(), gone)).setup().get();
        MainLooper.waitFor(() -> ShadowToast.shownToastCount() == 1); // 帖子不存在或已被删除
        thread.findViewById(id("lib_theme_detail_refresh")).performClick(); // tried again before the page leaves
        MainLooper.waitFor(() -> ShadowToast.shownToastCount() == 2);
        MainLooper.waitFor(thread::isFinishing);
    }

    /** The forum's first thread, opened from the account forum's list and shown. */
    private ActivityController<ActivityContainer> openFirstThread() throws Exception {
        Activity forum = openAccountForum();
        final ListView threads = (ListView) forum.findViewById(id("lib_theme_listview"));
        MainLooper.waitFor(() -> threads.getCount() > threads.getHeaderViewsCount() + threads.getFooterViewsCount());
        int first = threads.getHeaderViewsCount();
        threads.performItemClick(threads.getChildAt(first), first, first);
        ActivityController<ActivityContainer> thread = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup();
        MainLooper.waitFor(() -> "综合讨论".equals(text(thread.get(), "lib_title")));
        return thread;
    }

    @Test
    public void aThreadLoadedAgainRightAfterAReplyDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device: the app ends
        try {
            Activity thread = openFirstThread().get();
            ShadowWebView page = shadowOf((WebView) thread.findViewById(id("lib_comment_webview")));
            page.performSuccessfulPageLoadClientCallbacks();
            ((EditText) thread.findViewById(id("lib_reply_edit"))).setText("写得很好，顶一下");
            thread.findViewById(id("lib_reply_button")).performClick();
            MainLooper.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
            Object shown = page.getLastLoadDataWithBaseURL();
            thread.findViewById(id("lib_theme_detail_refresh")).performClick(); // loaded again, to be paged down
            MainLooper.waitFor(() -> page.getLastLoadDataWithBaseURL() != shown);
            shadowOf(Looper.getMainLooper()).idle(); // the page's load finishes
            Thread.sleep(300);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The device turned to landscape; the SDK's pages take the change themselves. */
    private static void turn(ActivityController<?> page) {
        Configuration turned = new Configuration(page.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(turned);
    }

    @Test
    public void aThreadTurnedAfterItsSecondPageStillShowsItsPosts() throws Exception {
        ActivityController<ActivityContainer> thread = openFirstThread();
        WebView view = (WebView) thread.get().findViewById(id("lib_comment_webview"));
        ShadowWebView page = shadowOf(view);
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://bbs.gamesdk.example/?type=nextpage"); // the page's "more" link
        MainLooper.waitFor(() -> "javascript:setdata(true)".equals(page.getLastEvaluatedJavascript()));
        turn(thread);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) thread.get().findViewById(id("lib_comment_webview"))).getLastLoadDataWithBaseURL();
        assertTrue(shown != null && shown.data.contains("运气不错，大家呢？"));
    }

    @Test
    public void aFavouriteThreadTurnedBeforeAnyPostCameDoesNotCrash() throws Exception {
        Theme gone = new Theme(); // a favourite whose thread was deleted: no posts come
        gone.setTid(99999);
        gone.setSubject("已删除的帖子");
        Intent open = ActivityContainer.createFragmentIntent(app, ThemeDetailFragment.class).putExtra("theme", gone);
        ActivityController<ActivityContainer> thread = Robolectric.buildActivity(ActivityContainer.class, open).setup();
        MainLooper.waitFor(() -> ShadowToast.shownToastCount() == 1); // 帖子不存在或已被删除
        turn(thread);
    }

    @Test
    public void forumSettingsSavedBeforeComeBackAsASuccess() {
        ForumManager.getInstance().clearForumCache(app); // none saved yet: the first call fetches them
        ForumBaseResult<ForumAccount> fetched = ForumManager.getInstance().fetchForumSettings(app);
        assertEquals(0, fetched.getCode());
        ForumBaseResult<ForumAccount> saved = ForumManager.getInstance().fetchForumSettings(app);
        assertEquals(0, saved.getCode());
        assertEquals(fetched.getContent().getSectionList().size(), saved.getContent().getSectionList().size());
    }

    @Test
    public void theCustomerForumsPinnedThreadOpensFromItsHeader() throws Exception {
        Thread.sleep(600); // the SDK ignores a second call within half a second
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvdavanPlatform.getInstance().startCustomerForum(game);
        Activity forum = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView threads = (ListView) forum.findViewById(id("lib_theme_listview"));
        MainLooper.waitFor(() -> Views.contains(threads.getChildAt(1), "置顶帖 1 篇")); // below the pull-to-refresh header
        threads.getChildAt(1).performClick();
        Activity pinned = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) pinned.findViewById(id("lib_theme_listview"));
        MainLooper.waitFor(() -> Views.shows(list, "充值未到账怎么办"));
    }

    @Test
    public void theIdNumberCheckLeadsOnToBindingAPhone() throws Exception {
        EvdavanPlatform.getInstance().logoutAccount(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLogin.startLoginNormal(game, EvdavanLoginFragment.class, (short) 0, true);
        Activity login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(id("lib_login_username"))).setText("idcheck"); // ID on file, to be checked
        ((EditText) login.findViewById(id("lib_password"))).setText("secret123");
        login.findViewById(id("lib_login_button")).performClick();
        MainLooper.waitFor(() -> EvdavanPlatform.getInstance().getLoginStatus(app) == 1);
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(600); // the SDK ignores a second call within half a second
        EvdavanPlatform.getInstance().startBindOrChangeBindPhone(game); // no phone yet: the ID number comes first
        final Activity page = Robolectric.buildActivity(ActivityContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(id("lib_ID_number_input_edit_text"))).setText("11010519491231002X");
        page.findViewById(id("lib_id_number_ensure_button")).performClick();
        MainLooper.waitFor(() -> page.findViewById(id("lib_bind_account")) != null);
    }
}

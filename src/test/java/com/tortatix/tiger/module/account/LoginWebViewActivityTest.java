package com.tortatix.tiger.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web login with the account page the templates name; the redirect carries the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebViewActivityTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
    }

    private LoginWebViewActivity open(LoginWebViewActivity.LOGIN_TYPE type) throws Exception {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginWebViewActivity.startActivity(login, type);
        Intent intent = shadowOf(login).getNextStartedActivity();
        LoginWebViewActivity web = Robolectric.buildActivity(LoginWebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.pushWebView);
        for (int i = 0; i < 100 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web;
    }

    /** Posts the page's form and returns where the stand-in redirects. */
    private static String submit(String pageUrl, String username, String password) throws Exception {
        String redirect = android.net.Uri.parse(pageUrl).getQueryParameter("redirect");
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("redirect=" + java.net.URLEncoder.encode(redirect, "UTF-8") + "&username=" + username
                    + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    @Test
    public void accountPageLoginSavesTheUser() throws Exception {
        LoginWebViewActivity web = open(LoginWebViewActivity.LOGIN_TYPE.TORTATIX);
        WebView view = (WebView) web.findViewById(R.id.pushWebView);
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://user.account.example/m/newThird/account?redirect="));

        String result = submit(page, "tester", "secret123");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, result));

        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("tester", AccountManager.getInstance().getCurrentAccount(web).getUsername());
        AccountManager.getInstance().logout(web);
    }

    @Test
    public void theScreenTurnsWhileItsPageIsFetched() throws Exception {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginWebViewActivity.startActivity(login, LoginWebViewActivity.LOGIN_TYPE.TORTATIX);
        // as a turn of the screen does: destroyed, not finished, before the page's address arrives
        Robolectric.buildActivity(LoginWebViewActivity.class, shadowOf(login).getNextStartedActivity()).create().destroy();

        LoginWebViewActivity web = open(LoginWebViewActivity.LOGIN_TYPE.TORTATIX);
        String page = shadowOf((WebView) web.findViewById(R.id.pushWebView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://user.account.example/m/newThird/account?redirect="));
    }

    @Test
    public void weiboSignInIsNotAvailable() throws Exception {
        LoginWebViewActivity web = open(LoginWebViewActivity.LOGIN_TYPE.WEIBO);
        WebView view = (WebView) web.findViewById(R.id.pushWebView);
        String page = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        String result = c.getHeaderField("Location");

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, result));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertFalse(AccountManager.getInstance().isHasLogin(web));
    }
}

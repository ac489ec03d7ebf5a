package com.tortatix.tiger.module.person.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.bean.QRBean;
import com.tortatix.tiger.module.person.bean.TigerTicketCount;
import com.tortatix.tiger.module.person.bean.UserBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonDownloadersTest {
    private Context mContext;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        mContext = RuntimeEnvironment.getApplication();
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        AccountManager.getInstance().saveLoggedInUserInfo(mContext, new UserBean(10001L, "tester", "测试玩家", token, true));
    }

    private Result<TigerTicketCount> signIn(String capTicket) {
        Map<String, String> params = new HashMap<>();
        params.put("cap_ticket", capTicket);
        params.put("sec_code", "K7PQ");
        return new PersonOwersDownloader(mContext).userSignIn(params);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        Result<TigerTicketCount> first = signIn("stand-in-ticket");
        assertTrue(first.isHasReturnValidCode());
        assertEquals(5, first.getResult().tigerTicketCount);
        assertEquals(1, first.getResult().signDay);

        Result<TigerTicketCount> again = signIn("stand-in-ticket");
        assertFalse(again.isHasReturnValidCode());
        assertEquals(100008, again.getCode());
        assertEquals("今天已经签到过了", again.getMsg());
    }

    @Test
    public void aWrongCaptchaAsksToVerifyAgain() {
        Result<TigerTicketCount> result = signIn("forged-ticket");
        assertEquals(100012, result.getCode());
        // the day can still be signed once the captcha is passed
        assertTrue(signIn("stand-in-ticket").isHasReturnValidCode());
    }

    @Test
    public void aQrCodeOfAnotherKindIsNoLoginCode() {
        AccountLikeDownloader downloader = new AccountLikeDownloader(mContext);
        UserResult<QRBean> other = downloader.checkQR("tigerqr:pay:77");
        assertEquals(0, other.getCode());
        assertFalse(other.getResult().isLoginQR());

        UserResult<QRBean> login = downloader.checkQR("tigerqr:login:42");
        assertTrue(login.getResult().isLoginQR());
        assertTrue(downloader.bindQR("tigerqr:login:42").isHasReturnValidCode());
        // a login code is used once
        assertEquals(102, downloader.bindQR("tigerqr:login:42").getCode());
    }

    @Test
    public void anUploadedAvatarBecomesTheUsersAvatar() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        final AtomicReference<UserResult<String>> answer = new AtomicReference<>();
        new AccountLikeDownloader(mContext).uploadAvatar(picture.getPath(), new Callback<UserResult<String>>() {
            @Override
            public void onResponse(Call<UserResult<String>> call, Response<UserResult<String>> response) {
                answer.set(response.body());
            }

            @Override
            public void onFailure(Call<UserResult<String>> call, Throwable t) {
                answer.set(new UserResult<String>(null));
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertNotNull(answer.get());
        String avatar = answer.get().getResult();
        assertTrue(answer.get().isHasReturnValidCode());
        assertEquals(avatar, new PersonOwersDownloader(mContext).getUserPersonalCenter().getResult().avatarUrl);
    }
}

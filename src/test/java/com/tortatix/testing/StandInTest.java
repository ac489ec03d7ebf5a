package com.tortatix.testing;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's client stacks reach the stand-in over http and https with the JVM properties alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInTest {
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void clientStacksReachStandInThroughTheSetting() throws Exception {
        String token = StandIn.get("http://stand-in.example/admin/token?username=tester");
        assertEquals(32, token.length());
        // HttpURLConnection over http and https (before any URL stream handler factory is set)
        assertEquals("", read(new URL("http://stand-in.example/admin/lastCode?target=nobody").openConnection().getInputStream()));
        assertEquals("", read(new URL("https://stand-in.example/admin/lastCode?target=nobody").openConnection().getInputStream()));
        // OkHttp 3 over https
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://user.account.example/admin/nothing").build()).execute();
        assertEquals(404, r.code());
        r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://stand-in.example/admin/lastCode?target=x").build()).execute();
        assertEquals(200, r.code());
        // OkHttp 1.6 as the URL stream handler factory (as MyApplication does), http and https
        try {
            URL.setURLStreamHandlerFactory(new com.squareup.okhttp.OkHttpClient());
        } catch (Error alreadySet) {
            // once per JVM
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://stand-in.example/admin/lastCode?target=x").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("com.squareup.okhttp", c.getClass().getPackage().getName().substring(0, 19));
        c = (HttpURLConnection) new URL("http://stand-in.example/admin/lastCode?target=x").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("a=b".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    private static String read(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}

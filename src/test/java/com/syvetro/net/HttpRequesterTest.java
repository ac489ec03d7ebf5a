package com.syvetro.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortatix.testing.StandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** GET (query string) and POST (form body) through both clients reach the stand-in with their parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequesterTest {

    private static final String URL = "http://stand-in.example/admin/token";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    private static HttpRequest request(short method, String username) {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        return HttpRequest.create(context, URL, method, params);
    }

    @Test
    public void getAndPostReachTheServerThroughBothClients() {
        HttpRequester requester = new HttpRequester();
        HttpConnection connection = new HttpConnection();
        // the admin path answers a 32-character token for a known user, 404 otherwise
        assertEquals(32, requester.requestString(request(HttpRequest.METHOD_GET, "tester")).length());
        assertEquals(32, requester.requestString(request(HttpRequest.METHOD_POST, "tester")).length());
        assertEquals(32, connection.getContent(request(HttpRequest.METHOD_GET, "tester")).length());
        assertEquals(32, connection.getContent(request(HttpRequest.METHOD_POST, "tester")).length());
        // a non-200 answer reads as ""
        assertEquals("", requester.requestString(request(HttpRequest.METHOD_POST, "nobody")));
        assertEquals("", connection.getContent(request(HttpRequest.METHOD_GET, "nobody")));
    }
}

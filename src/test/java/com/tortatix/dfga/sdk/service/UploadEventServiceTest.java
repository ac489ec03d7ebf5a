package com.tortatix.dfga.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.util.DeviceInfo2;
import com.tortatix.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadEventServiceTest {
    private static final String EVENTS = "http://clientlog.example/admin/events";

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.get("http://clientlog.example/admin/reset");
    }

    @Test
    public void eventsReachTheServerInABatchAndAFailedBatchIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        DfgaPlatform platform = DfgaPlatform.getInstance();
        platform.initAppInfo(app, 1, 1001, 7, "5.6.1");
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals(UploadEventService.ACTION_CLIENT_AND_MONITOR_LOG_UPLOAD, first.getAction());
        assertEquals(UploadEventService.FLAG_FIRST_START, first.getType());

        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "3");
        platform.uploadEvent(app, 1, "startSDK", extra);

        UploadEventService service = Robolectric.buildService(UploadEventService.class).create().get();
        StandIn.get("http://clientlog.example/admin/failNext");
        service.onHandleIntent(new Intent(UploadEventService.ACTION_CLIENT_LOG_UPLOAD));
        assertEquals("[]", StandIn.get(EVENTS).trim());
        assertEquals(1, platform.getDbHelper().events().countOf());

        platform.uploadEvent(app, 1, "pressAvatar", null);
        service.onHandleIntent(new Intent(UploadEventService.ACTION_CLIENT_LOG_UPLOAD));
        String events = StandIn.get(EVENTS);
        assertTrue(events, events.contains("\"k\":\"startSDK\""));
        assertTrue(events, events.contains("\"k\":\"pressAvatar\""));
        assertTrue(events, events.contains("\"aid\":\"1001\""));
        assertTrue(events, events.contains("level"));
        assertEquals(0, platform.getDbHelper().events().countOf());
        assertFalse(platform.isUninitialized());
    }

    @Test
    public void aKeptBatchStartsNoUploadForEachLaterEvent() {
        Application app = RuntimeEnvironment.getApplication();
        DfgaPlatform platform = DfgaPlatform.getInstance();
        platform.initAppInfo(app, 1, 1001, 7, "5.6.1");
        // a full piece (20 events) starts one upload, which fails: the batch is kept
        for (int i = 0; i < 20; i++) {
            platform.uploadEvent(app, 1, "startSDK", null);
        }
        StandIn.get("http://clientlog.example/admin/failNext");
        Robolectric.buildService(UploadEventService.class).create().get()
                .onHandleIntent(new Intent(UploadEventService.ACTION_CLIENT_LOG_UPLOAD));
        assertEquals(20, platform.getDbHelper().events().countOf());
        for (int i = 0; i < 20; i++) {
            platform.uploadEvent(app, 1, "pressAvatar", null);
        }
        int uploads = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (UploadEventService.ACTION_CLIENT_LOG_UPLOAD.equals(started.getAction())) {
                uploads++;
            }
        }
        assertEquals(1, uploads);
    }

    @Test
    public void devicesWithTheirOwnAndroidIdsGetTheirOwnDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1b7d4e6a80");
        String first = DeviceInfo2.getUniqueId(app);
        // another device: its own Android ID and no stored id yet
        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8c0d5e2f1a3b9c47");
        assertNotEquals(first, DeviceInfo2.getUniqueId(app));
    }
}

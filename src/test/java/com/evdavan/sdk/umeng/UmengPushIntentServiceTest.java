package com.evdavan.sdk.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.message.SessionListFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A message pushed to the SDK's push service becomes a notification; tapping it opens the game
 * SDK's messages with the message's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmengPushIntentServiceTest {

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensTheMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"msg_id\":\"uq-1\",\"body\":{\"title\":\"新消息\",\"text\":\"好友给你发了一条消息\",\"builder_id\":1},"
                + "\"extra\":{\"msg_id\":\"42\"}}";
        Intent push = new Intent(app, UmengPushIntentService.class).putExtra("body", body).putExtra("id", "task-1");
        UmengPushIntentService service = Robolectric.buildService(UmengPushIntentService.class, push).create().get();
        service.onMessage(service, push);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        PushAgent.click(app, new UMessage(new JSONObject(body)));
        Intent opened = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (ActivityContainer.class.getName().equals(next.getComponent().getClassName())) opened = next;
        }
        assertEquals(SessionListFragment.class, opened.getSerializableExtra("fragmentClazz"));
        assertEquals(42L, opened.getLongExtra("msg_id", 0));
    }
}

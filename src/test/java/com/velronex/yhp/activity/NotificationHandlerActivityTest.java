/*
 * Checks how push messages reach the user and how tapping one is handled.
 * NotificationHandlerActivity reads the ext JSON extra, and the push receiver posts notifications
 * whose tap intent carries that same ext. Both tests build a MainActivity first; the first test
 * uses its Flutter engine to observe the log call.
 */
package com.velronex.yhp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import app.bridge.Results;

import com.netease.inner.pushclient.PushClientReceiver;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Builds the handler as a notification tap would, with the push's ext string as the only
     * extra. The handler is expected to act during setup and finish.
     */
    private NotificationHandlerActivity tap(String ext) {
        return Robolectric.buildActivity(NotificationHandlerActivity.class, new Intent().putExtra("ext", ext)).setup().get();
    }

    @Test
    public void chatPushIsLoggedThenOpensItsPage_otherPushesOpenMain() throws Exception {
        DartExecutor dart = main().getFlutterEngine().getDartExecutor();
        NotificationHandlerActivity handler = tap("{\"extType\":\"ingamechat\",\"channelId\":\"c1\",\"inner_action\":\"open_goods_detail\","
                + "\"goods_sn\":\"s1\",\"title\":\"t\",\"msg\":\"m\"}");
        assertTrue(handler.isFinishing());
        Results.idleUntil(() -> !dart.receivedCalls("fast_flutter").isEmpty());
        assertEquals("yhp://log", new JSONObject((String) dart.receivedCalls("fast_flutter").get(0).arguments).getString("action"));
        Intent page = shadowOf(handler).getNextStartedActivity();
        assertEquals(MultiEngineJumpActivity.class.getName(), page.getComponent().getClassName());
        JSONObject params = new JSONObject(page.getStringExtra("initial_route").substring("yhp://equip_detail?".length()));
        assertEquals("s1", params.getString("goods_sn"));
        assertEquals("c1", params.getString("channel_id"));

        // Any other kind of push, and an ext that is not JSON at all, falls back to opening
        // MainActivity.
        handler = tap("{\"title\":\"t\",\"product\":\"yhp\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        handler = tap("not json");
        assertEquals(MainActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessagesAreShownAsNotificationsThatOpenTheHandler() throws Exception {
        main();
        String ext = "{\"extType\":\"ingamechat\",\"channelId\":\"c1\"}";
        // The same message goes out twice with the same notify_id 7, yet two notifications are
        // expected. So the posted id is not taken from notify_id alone.
        for (int i = 0; i < 2; i++) {
            // createMessageIntent supplies the receiver's action, and setPackage limits delivery
            // to this app.
            app.sendBroadcast(PushClientReceiver.createMessageIntent().setPackage(app.getPackageName()).putExtra("message",
                    new JSONObject().put("title", "T").put("msg", "M").put("ext", ext).put("notify_id", 7).toString()));
        }
        // Idling the main looper delivers both broadcasts before the active notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification[] posted = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        assertEquals(2, posted.length);
        for (StatusBarNotification sbn : posted) {
            // Each tag is tag_ followed by that notification's own id; for example, id 12 gives
            // tag_12.
            assertEquals("tag_" + sbn.getId(), sbn.getTag());
        }
        Notification notification = posted[0].getNotification();
        assertEquals("default", notification.getChannelId());
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content PendingIntent targets NotificationHandlerActivity with the push's ext
        // unchanged, which is what tap() above imitates.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationHandlerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ext, open.getStringExtra("ext"));
    }
}

package com.netease.ntunisdk.ingamechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bridge.Results;

import com.netease.ntunisdk.ingamechat.localserver.LocalChatServer;
import com.velronex.yhp.activity.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * xrouter://im/* as Flutter calls them, through the ImRouter that the app start registers, against
 * the local chat server (same sandbox as InGameChatClientTest: the native library loads once).
 */
@RunWith(RobolectricTestRunner.class)
public class ImRouterTest {
    private LocalChatServer server;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        InGameChatClient.getInstance().disconnect();
        server.close();
    }

    /**
     * Routes one im action and fails with the action name and reply if it did not succeed; returns
     * the first data object.
     */
    private JSONObject im(String action, JSONObject params) {
        Results results = Results.route(main, "xrouter://im/" + action, params);
        assertTrue(action + " " + results.data(0), results.success(0));
        return results.data(0);
    }

    @Test
    public void chatThroughTheRoutesAndPushedMessagesReachFlutter() throws Exception {
        server = new LocalChatServer();
        server.addUser("u1001", "Ann", "a.png", "");
        server.addUser("u2002", "Bob", "b.png", "{\"level\":3}");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The engine's Dart side records the calls it receives, which the end of the test
        // searches.
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();

        im("setup", new JSONObject());
        // The reply's errorCode must be 0; the token ties the session to u1001, Ann.
        assertEquals(0, im("connect", new JSONObject().put("token", server.tokenFor("u1001"))).getInt("errorCode"));
        String channelId = im("join_chat", new JSONObject().put("aid", "u2002")).getString("channelId");
        String messageId = im("send_msg", new JSONObject().put("channelId", channelId).put("msg", "hi").put("type", 0)).getString("messageId");
        JSONObject bob = im("user", new JSONObject().put("aid", "u2002"));
        assertEquals("Bob", bob.getString("nickname"));
        // Bob's extra was stored as the string {"level":3} and comes back as a nested object.
        assertEquals(3, bob.getJSONObject("extra").getInt("level"));
        assertEquals("Ann", im("user_list", new JSONObject().put("aids", new JSONArray().put("u1001")))
                .getJSONArray("userList").getJSONObject(0).getString("nickname"));
        assertEquals(channelId, im("channel_list", new JSONObject().put("limit", 20).put("cursor", 0))
                .getJSONArray("channelList").getJSONObject(0).getString("channelId"));
        assertEquals(messageId, im("channel_msg", new JSONObject().put("channelId", channelId).put("ts", 0))
                .getJSONArray("messageList").getJSONObject(0).getString("messageId"));
        // Ann and Bob are both members of the channel.
        assertEquals(2, im("channel_info", new JSONObject().put("channelId", channelId)).getJSONArray("aids").length());

        // Bob answers: the message comes to Flutter as handle_im_data (the poll thread updates the client).
        try (InGameChatClientTest.Peer peer = new InGameChatClientTest.Peer(server.getPort(), "u2002")) {
            // Command 55 posts a message to the channel; call returns once the server replies, and
            // the socket then closes.
            peer.call(55, new JSONObject().put("channelId", channelId).put("message", "hi ann"));
        }
        long end = System.currentTimeMillis() + 10000;
        // Polls with a 10 s limit, running 100 ms of main-looper time per pass and sleeping 10 ms
        // of real time so the background work can move on.
        while (dart.receivedCalls("fast_flutter").stream().noneMatch(c -> "handle_im_data".equals(c.method))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Delivery to Flutter waits 100 ms on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        MethodCall pushed = dart.receivedCalls("fast_flutter").stream().filter(c -> "handle_im_data".equals(c.method)).findFirst().get();
        // The arguments are a JSON string, not a map.
        JSONObject data = new JSONObject((String) pushed.arguments);
        assertEquals("message_receive", data.getString("action"));
        assertEquals("hi ann", data.getJSONObject("message").getString("message"));
    }
}

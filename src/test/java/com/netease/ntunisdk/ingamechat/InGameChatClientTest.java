package com.netease.ntunisdk.ingamechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.localserver.LocalChatServer;
import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;
import com.netease.ntunisdk.ingamechat.models.UserEntity;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the chat client the way ImRouter does (setup, then connect and login, then the im/*
 * calls), against the local chat server over the socket library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InGameChatClientTest {
    private final InGameChatClient client = InGameChatClient.getInstance();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> results = Collections.synchronizedList(new ArrayList<>());
    private LocalChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalChatServer();
        server.addUser("u1001", "Ann", "a.png", "");
        server.addUser("u2002", "Bob", "b.png", "{\"level\":3}");
        // What im/setup registers.
        client.addServerErrorHandler((code, msg) -> events.add("error:" + code));
        client.addReconnectHandler(status -> events.add("reconnect:" + status));
        client.addChannelHandler(new ChannelHandler() {
            @Override
            public void onChannelChanged(String aid, int type, ChannelSummary summary, ChannelSummary original) {
            }

            @Override
            public void onMessageReceived(ChannelMessage message) {
                events.add("message:" + message.getPoster() + ":" + message.getMessage());
                results.add(new Object[]{message});
            }

            @Override
            public void onUnReadChannel(String fetchId, List<? extends ChannelInfo> list, boolean isLast) {
                events.add("unread:" + fetchId + ":" + list.size() + ":" + isLast);
                results.add(new Object[]{list.get(0)});
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect();
        server.close();
    }

    /** im/connect: setup with the token, secure params, connect, then login once connected. */
    private void connect(String token) {
        client.setup(RuntimeEnvironment.getApplication(), token, result -> {
            events.add("setup:" + result);
            if (result != 0) {
                return;
            }
            client.setSecureParams("SECURE_PARAMS_PLACEHOLDER");
            client.connect(new ConnectHandler() {
                @Override
                public void onConnected() {
                    events.add("connected");
                    client.login(null, (user, status, reason) -> events.add("login:" + status));
                }

                @Override
                public void onDisconnected() {
                    events.add("disconnected");
                }
            });
        });
    }

    private void login() throws Exception {
        connect(server.tokenFor("u1001"));
        await(() -> events.contains("login:0"), 5000);
    }

    /** Polls the client and runs the main looper, as PollLoop does, until the condition holds. */
    private void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            client.update();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Object[] result(int count) throws InterruptedException {
        await(() -> results.size() >= count, 5000);
        return results.get(count - 1);
    }

    private String joinChat(String aid) throws InterruptedException {
        int n = results.size() + 1;
        client.createChannel(Arrays.asList(aid), true, "", null, (info, code, msg, created) ->
                results.add(new Object[]{info == null ? null : info.getChannelId(), code, created}));
        return (String) result(n)[0];
    }

    /** Another member of the chat, speaking the wire protocol on its own socket. */
    private static class Peer implements Closeable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final String aid;
        int rpcid;

        Peer(int port, String aid) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            this.aid = aid;
        }

        JSONObject call(int cmd, JSONObject params) throws Exception {
            String id = String.valueOf(++rpcid);
            byte[] bytes = new JSONObject()
                    .put("header", new JSONObject().put("aid", aid).put("rpcid", id))
                    .put("body", new JSONObject().put("cmd", cmd).put("payload",
                            Base64.getEncoder().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8))))
                    .toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            return next(cmd + 1);
        }

        /** The payload of the next message with this command. */
        JSONObject next(int cmd) throws Exception {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                JSONObject body = new JSONObject(new String(frame, StandardCharsets.UTF_8)).getJSONObject("body");
                if (body.getInt("cmd") == cmd) {
                    return new JSONObject(new String(Base64.getDecoder().decode(body.getString("payload")), StandardCharsets.UTF_8));
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @Test
    public void connectsAndLogsInWithTheTokensAddress_badTokenGetsTokenError() throws Exception {
        connect("not-a-token");
        assertEquals(Arrays.asList("setup:10002"), events);

        login();
        assertTrue(events.containsAll(Arrays.asList("setup:0", "connected")));
        assertEquals(1, server.received(37));
    }
}

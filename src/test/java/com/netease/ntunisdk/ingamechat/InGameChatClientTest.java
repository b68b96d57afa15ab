/*
 * Drives the singleton InGameChatClient against a LocalChatServer seeded with Ann (u1001) and Bob
 * (u2002), logged in as Ann. Callbacks append to two shared lists: events holds short tags such as
 * "login:0", and results holds the values each callback carried, one entry per callback in arrival
 * order. await is the one place that pumps the client, calling update and running the main looper
 * until a condition holds, so every wait for a callback goes through it. Peer plays Bob on a
 * second socket in the server's frame format.
 */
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
    /**
     * The same instance in every test, so tearDown must disconnect it before the next test sets it
     * up again.
     */
    private final InGameChatClient client = InGameChatClient.getInstance();
    /**
     * Synchronized, since callbacks may append while the test thread reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Read 1-based by result(n); each test must count the entries it has caused so far to pick the
     * right one.
     */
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
                // Keeps only the first channel of the list; an empty list would throw here.
                results.add(new Object[]{list.get(0)});
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Runs before disconnect for the reason given on drain.
        drain();
        client.disconnect();
        server.close();
    }

    /** im/connect: setup with the token, secure params, connect, then login once connected. */
    private void connect(String token) {
        client.setup(RuntimeEnvironment.getApplication(), token, result -> {
            events.add("setup:" + result);
            // A non-zero code, such as 10002 for a bad token, stops here, so only "setup:..." is
            // recorded.
            if (result != 0) {
                return;
            }
            client.setSecureParams("SECURE_PARAMS_PLACEHOLDER");
            client.connect(new ConnectHandler() {
                @Override
                public void onConnected() {
                    events.add("connected");
                    // Login needs the line up, so it runs inside onConnected.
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
        // The whole chain ends in "login:0"; not seeing it within 5 s fails the test.
        await(() -> events.contains("login:0"), 5000);
    }

    /** Polls the client and runs the main looper, as PollLoop does, until the condition holds. */
    private void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each pump, so a condition that already holds returns at
        // once without calling update.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            // Polls before idling, so work the poll posts to the main looper runs in the same
            // pass.
            client.update();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Lets the last heartbeat's reply in before a disconnect; its 10 s check outlives the
     * disconnect and would otherwise report a lost line in a later test.
     */
    private void drain() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        // The condition is time alone, 300 ms, so the loop just keeps pumping that long; the 1000
        // ms cap never trips.
        await(() -> System.currentTimeMillis() > end, 1000);
    }

    private Object[] result(int count) throws InterruptedException {
        await(() -> results.size() >= count, 5000);
        // count is 1-based, so result(3) returns the third entry.
        return results.get(count - 1);
    }

    private String joinChat(String aid) throws InterruptedException {
        // Taken before the request, so the wait targets this call's entry whatever came before.
        int n = results.size() + 1;
        client.createChannel(Arrays.asList(aid), true, "", null, (info, code, msg, created) ->
                results.add(new Object[]{info == null ? null : info.getChannelId(), code, created}));
        return (String) result(n)[0];
    }

    /** Another member of the chat, speaking the wire protocol on its own socket. */
    static class Peer implements Closeable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final String aid;
        int rpcid;

        Peer(int port, String aid) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // A read waits at most 5 s, then throws SocketTimeoutException instead of hanging the
            // test.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            this.aid = aid;
        }

        JSONObject call(int cmd, JSONObject params) throws Exception {
            // rpcid counts from 1 per peer and goes into the header as a string.
            String id = String.valueOf(++rpcid);
            // A frame is JSON: a header naming the sender and the request id, and a body holding
            // the command and the params as Base64 of their UTF-8 JSON.
            byte[] bytes = new JSONObject()
                    .put("header", new JSONObject().put("aid", aid).put("rpcid", id))
                    .put("body", new JSONObject().put("cmd", cmd).put("payload",
                            Base64.getEncoder().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8))))
                    .toString().getBytes(StandardCharsets.UTF_8);
            // Each frame is preceded by its byte length as a 4-byte big-endian int.
            out.writeInt(bytes.length);
            out.write(bytes);
            // The reply to command n comes back as command n + 1; for 55 the peer waits for 56.
            return next(cmd + 1);
        }

        /** The payload of the next message with this command. */
        JSONObject next(int cmd) throws Exception {
            // Frames with other commands, such as pushes, are read and discarded.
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
        // The bad token stops at setup, so nothing after it was recorded.
        assertEquals(Arrays.asList("setup:10002"), events);

        login();
        assertTrue(events.containsAll(Arrays.asList("setup:0", "connected")));
        // Only the second attempt, with a good token, got as far as the server: one command 37 in
        // all.
        assertEquals(1, server.received(37));
    }

    @Test
    public void getsAUserAndAListOfUsers() throws Exception {
        login();
        client.getUser("u2002", (user, code, msg) -> results.add(new Object[]{user, code}));
        // Bob's extra comes back as the same JSON string it was stored with.
        UserEntity bob = (UserEntity) result(1)[0];
        assertEquals(Arrays.asList("u2002", "Bob", "b.png", "{\"level\":3}"),
                Arrays.asList(bob.getAid(), bob.getName(), bob.getIcon(), bob.getExtra()));
        client.getUser("u9999", (user, code, msg) -> results.add(new Object[]{user, code}));
        // An unknown aid gives code 404 in the second entry.
        assertEquals(404, result(2)[1]);

        client.getUserList(Arrays.asList("u1001", "u2002"), (users, code, msg) -> results.add(new Object[]{users}));
        List<?> users = (List<?>) result(3)[0];
        // The list follows the order of the requested aids.
        assertEquals(Arrays.asList("Ann", "Bob"), Arrays.asList(((UserEntity) users.get(0)).getName(), ((UserEntity) users.get(1)).getName()));
    }

    @Test
    public void channelsAreCreatedListedDescribedAndMarkedRead() throws Exception {
        login();
        String channelId = joinChat("u2002");
        // A first join creates the channel; joining the same aid again returns that channel with
        // created false.
        assertEquals(true, results.get(0)[2]);
        assertEquals(channelId, joinChat("u2002"));
        assertEquals(false, results.get(1)[2]);
        // u3003 was never added to the server, yet it still gets a new channel of its own.
        String second = joinChat("u3003");
        assertNotEquals(channelId, second);

        client.getChannel(1, 1, (count, next, list, code, msg) -> results.add(new Object[]{list, next}));
        Object[] page = result(4);
        assertEquals(second, ((ChannelInfo) ((List<?>) page[0]).get(0)).getChannelId());
        // Asked with 1 and 1, the page holds the newer channel first, and next is 2.
        assertEquals(2, page[1]);

        client.sendMessage(channelId, "hi", 0, "t", "c", false, "", (done, id, code, msg) -> results.add(new Object[]{id}));
        result(5);
        try (Peer bob = new Peer(server.getPort(), "u2002")) {
            // Bob's 57 call, reading the channel from ts 0, is what the assertions below show
            // moving his read mark forward.
            bob.call(57, new JSONObject().put("channelId", channelId).put("ts", 0));
        }
        // im/channel_msg: the info first, then the messages.
        client.getChannelInfo(channelId, (info, counterPart, summary, code, msg) ->
                results.add(new Object[]{info, counterPart, summary}));
        Object[] info = result(6);
        assertEquals(Arrays.asList("u1001", "u2002"), ((ChannelInfo) info[0]).getUids());
        assertEquals(2, ((ChannelSummary) info[2]).getMembers().size());
        client.getChannelMessageList(channelId, 0, (list, code, msg) -> results.add(new Object[]{list}));
        ChannelMessage message = (ChannelMessage) ((List<?>) result(7)[0]).get(0);
        assertEquals("hi", message.getMessage());
        // info[1], Bob's side, has read up to the message, while info[0], Ann's own side, stays at
        // 0 until markRead.
        assertEquals(message.getTs(), ((ChannelInfo) info[1]).getLastReadTs());
        assertEquals(0, ((ChannelInfo) info[0]).getLastReadTs());

        client.markRead(channelId, message.getTs(), (code, msg) -> results.add(new Object[]{code}));
        assertEquals(0, result(8)[0]);
        client.getChannelInfo(channelId, (mine, counterPart, summary, code, msg) -> results.add(new Object[]{mine}));
        // After markRead, Ann's lastReadTs equals the message ts.
        assertEquals(message.getTs(), ((ChannelInfo) result(9)[0]).getLastReadTs());
    }

    @Test
    public void sentMessagesReachTheOtherMemberAndReceivedOnesAreReported() throws Exception {
        login();
        String channelId = joinChat("u2002");
        try (Peer bob = new Peer(server.getPort(), "u2002")) {
            // Bob first sends command 37, the one the client sends once at login, before anything
            // is pushed to him.
            bob.call(37, new JSONObject());
            client.sendMessage(channelId, "hello bob", 0, "", "", false, "", (done, id, code, msg) -> results.add(new Object[]{id, done}));
            String messageId = (String) result(2)[0];
            // The second entry's done flag is true for the sent message.
            assertEquals(true, results.get(1)[1]);
            // The server pushes Ann's message to Bob as command 132.
            JSONObject pushed = bob.next(132).getJSONObject("message");
            assertEquals(Arrays.asList(messageId, "u1001", "hello bob"),
                    Arrays.asList(pushed.get("messageId"), pushed.get("poster"), pushed.get("message")));

            String bobsId = bob.call(55, new JSONObject().put("channelId", channelId).put("message", "hi ann")).getString("messageId");
            // Bob's message reaches onMessageReceived, which adds it as the third entry.
            ChannelMessage received = (ChannelMessage) result(3)[0];
            assertEquals(bobsId, received.getMessageId());
            assertTrue(events.contains("message:u2002:hi ann"));
        }
        // Once the server has counted one command 117 after the message arrived, Ann's lastRecvTs
        // equals that message's ts.
        await(() -> server.received(117) == 1, 5000);
        client.getChannelInfo(channelId, (info, counterPart, summary, code, msg) -> results.add(new Object[]{info}));
        assertEquals(((ChannelMessage) results.get(2)[0]).getTs(), ((ChannelInfo) result(4)[0]).getLastRecvTs());
    }

    @Test
    public void fetchesUnreadChannels() throws Exception {
        login();
        String channelId = joinChat("u2002");
        try (Peer bob = new Peer(server.getPort(), "u2002")) {
            bob.call(55, new JSONObject().put("channelId", channelId).put("message", "unread"));
        }
        // The second entry is Bob's message arriving through onMessageReceived.
        result(2);
        client.fetchUnReadChannel(0, (fetchId, ts, code, msg) -> events.add("fetch:" + fetchId + ":" + code));
        await(() -> events.stream().anyMatch(e -> e.startsWith("unread:")), 5000);
        // The fetch id is read from the "fetch:" event, then matched against the unread event.
        String fetchId = events.stream().filter(e -> e.startsWith("fetch:")).findFirst().get().split(":")[1];
        assertTrue(events.contains("fetch:" + fetchId + ":0"));
        // One unread channel is reported, and it is the last page.
        assertTrue(events.contains("unread:" + fetchId + ":1:true"));
        assertEquals("unread", ((ChannelInfo) result(3)[0]).getLastestChannelMessage().getMessage());
    }

    @Test
    public void reconnectsWhenTheServerDropsAndFailsRequestsOnceDisconnected() throws Exception {
        login();
        server.drop("u1001");
        // A dropped line yields "disconnected", then reconnect statuses 1 and 2, before the test
        // goes on.
        await(() -> events.contains("reconnect:2"), 5000);
        assertTrue(events.containsAll(Arrays.asList("disconnected", "reconnect:1")));
        client.getUser("u2002", (user, code, msg) -> results.add(new Object[]{code}));
        // After the reconnect, requests work again with code 0.
        assertEquals(0, result(1)[0]);

        drain();
        client.disconnect();
        client.getUser("u2002", (user, code, msg) -> results.add(new Object[]{code}));
        // After an explicit disconnect, requests fail with 10011.
        assertEquals(10011, result(2)[0]);

        // The reconnect loop's next pass, 10 s on, does not open the closed line again.
        long end = System.currentTimeMillis() + 10500;
        // The 11 s cap leaves 500 ms beyond the 10.5 s wait.
        await(() -> System.currentTimeMillis() > end, 11000);
        client.getUser("u2002", (user, code, msg) -> results.add(new Object[]{code}));
        assertEquals(10011, result(3)[0]);
    }

    @Test
    public void unansweredRequestTimesOutOnce_serverErrorReachesItsHandler_heartbeatsKeepTheLine() throws Exception {
        login();
        // An unknown command draws a server error, which reaches the server error handler as 404.
        client.extendSendData(999, "{}", (cmd, payload, code, msg) -> results.add(new Object[]{code}));
        await(() -> events.contains("error:404"), 5000);

        // The server will not answer command 55, so the send below gets no reply.
        server.withhold(55);
        client.sendMessage(joinChat("u2002"), "lost", 0, "", "", false, "", (done, id, code, msg) -> results.add(new Object[]{code}));
        // The 12 s limit allows for the request's timeout; the callback is the second entry, after
        // joinChat's.
        await(() -> results.size() >= 2, 12000);
        drain();
        // After a further drain there are still two entries, so the timeout was reported only
        // once.
        assertEquals(2, results.size());
        assertEquals(10008, results.get(1)[0]);
        // The heartbeat sent at login was answered, so after its 10 s check the line is still up.
        assertTrue(server.received(155) >= 1);
        assertFalse(events.contains("disconnected"));
    }
}

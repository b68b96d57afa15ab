package com.netease.ntunisdk.ingamechat.localserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's chat lobby server, on 127.0.0.1 at a free port, for tests and local runs.
 * It speaks the framing of the socket library stand-in (stubs/native): a 4-byte big-endian length,
 * then the UTF-8 JSON message. Each request {"header":{aid,rpcid,...},"body":{cmd,payload}} gets the
 * reply command cmd + 1 with the same rpcid and a base64 JSON payload, built from the request and the
 * users, channels and messages it holds in memory. A sent message is pushed (rpcid "0") to the other
 * members of its channel; heartbeats (155) get 156. The sender is known by the header's aid. Only the
 * commands the client's jobs use are served; any other one gets a connection-level error (cmd 0).
 */
public class LocalChatServer implements Closeable {
    private final ServerSocket serverSocket;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Connection> online = new HashMap<>();
    private final Map<Integer, Integer> received = new HashMap<>();
    private final Set<Integer> withheld = new HashSet<>();
    private int seq;
    private long lastTs;

    private static class Channel {
        String id;
        String name;
        String owner;
        boolean p2p;
        List<String> members = new ArrayList<>();
        List<JSONObject> messages = new ArrayList<>();
        Map<String, Long> lastRead = new HashMap<>();
        Map<String, Long> lastRecv = new HashMap<>();
        JSONObject extra = new JSONObject();
    }

    private static class ChatError extends Exception {
        final int code;

        ChatError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private class Connection implements Runnable {
        final Socket socket;
        final DataOutputStream out;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    handle(this, new JSONObject(new String(frame, StandardCharsets.UTF_8)));
                }
            } catch (IOException | JSONException e) {
                close();
            }
        }

        synchronized void send(JSONObject message) {
            try {
                byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public LocalChatServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Thread reader = new Thread(new Connection(serverSocket.accept()), "chat-server-conn");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException ignored) {
                // closed
            }
        }, "chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * A token for aid whose payload points the client at this server. This stand-in does not check
     * signatures, so the last part is a plain mark.
     */
    public String tokenFor(String aid) throws JSONException {
        JSONObject tcp = new JSONObject().put("addr", "127.0.0.1:" + getPort()).put("rc4", false).put("tls", false);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("aid", aid).put("tcp", tcp).toString().getBytes(StandardCharsets.UTF_8))
                + ".local";
    }

    public synchronized void addUser(String aid, String name, String icon, String extra) throws JSONException {
        users.put(aid, new JSONObject().put("aid", aid).put("name", name).put("icon", icon).put("extra", extra));
    }

    /** Requests with this command are read but never answered from now on. */
    public synchronized void withhold(int cmd) {
        withheld.add(cmd);
    }

    /** How many requests with this command have come in. */
    public synchronized int received(int cmd) {
        Integer n = received.get(cmd);
        return n == null ? 0 : n;
    }

    /** Closes the connection that aid last sent from, as a server that goes away would. */
    public synchronized void drop(String aid) {
        Connection connection = online.remove(aid);
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        serverSocket.close();
        for (Connection connection : online.values()) {
            connection.close();
        }
        online.clear();
    }

    private synchronized void handle(Connection from, JSONObject request) throws JSONException {
        JSONObject header = request.getJSONObject("header");
        JSONObject body = request.getJSONObject("body");
        String aid = header.optString("aid");
        String rpcid = header.optString("rpcid");
        int cmd = body.optInt("cmd");
        String payload = body.optString("payload");
        JSONObject params = payload.isEmpty() ? new JSONObject()
                : new JSONObject(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8));
        received.put(cmd, received(cmd) + 1);
        online.put(aid, from);
        if (withheld.contains(cmd)) {
            return;
        }
        List<Runnable> after = new ArrayList<>();
        JSONObject replyHeader = new JSONObject().put("aid", aid).put("rpcid", rpcid).put("streamid", "")
                .put("errorcode", 0).put("errormsg", "");
        JSONObject replyBody = new JSONObject().put("cmd", cmd + 1).put("errorcode", 0).put("errormsg", "");
        try {
            JSONObject answer = answer(aid, cmd, params, after);
            if (answer == null) {
                replyHeader.put("errorcode", 404).put("errormsg", "unknown command " + cmd);
                replyBody.put("cmd", 0);
            } else {
                replyBody.put("payload", encode(answer));
            }
        } catch (ChatError e) {
            replyBody.put("errorcode", e.code).put("errormsg", e.getMessage());
        }
        from.send(new JSONObject().put("header", replyHeader).put("body", replyBody));
        for (Runnable push : after) {
            push.run();
        }
    }

    private JSONObject answer(String aid, int cmd, JSONObject p, List<Runnable> after) throws JSONException, ChatError {
        switch (cmd) {
            case 37: // login
                if (!users.containsKey(aid)) {
                    users.put(aid, new JSONObject().put("aid", aid));
                }
                return new JSONObject().put("client_info", users.get(aid));
            case 41: // get user
                return new JSONObject().put("client_info", user(p.optString("aid")));
            case 167: { // get users
                JSONArray list = new JSONArray();
                JSONArray aids = p.optJSONArray("aids");
                for (int i = 0; aids != null && i < aids.length(); i++) {
                    if (users.containsKey(aids.getString(i))) {
                        list.put(users.get(aids.getString(i)));
                    }
                }
                return new JSONObject().put("users", list);
            }
            case 49: // create or join a channel with the targets
                return ensureChannel(aid, p);
            case 53: { // channel list from a cursor
                List<Channel> mine = new ArrayList<>();
                for (Channel channel : channels.values()) {
                    if (channel.members.contains(aid)) {
                        mine.add(channel);
                    }
                }
                int from = Math.min(Math.max(p.optInt("cursor"), 0), mine.size());
                int to = Math.min(from + Math.max(p.optInt("limit"), 0), mine.size());
                JSONArray list = new JSONArray();
                for (Channel channel : mine.subList(from, to)) {
                    list.put(view(channel, aid));
                }
                return new JSONObject().put("count", to - from).put("nextCursor", to).put("channelInfo", list);
            }
            case 61: // channel info, members and messages before a time
                return channelInfo(aid, member(aid, p.optString("channelId")), p.optLong("beforeTime"));
            case 55: { // send a message
                Channel channel = member(aid, p.optString("channelId"));
                JSONObject message = new JSONObject().put("messageId", "m" + (++seq)).put("poster", aid)
                        .put("message", p.optString("message")).put("ts", nextTs()).put("channelId", channel.id)
                        .put("messageType", p.optInt("messageType")).put("push_title", p.optString("push_title"))
                        .put("push_content", p.optString("push_content")).put("push_ext", p.optString("push_ext"))
                        .put("disable_push", p.optBoolean("disable_push"));
                channel.messages.add(message);
                JSONObject pushed = new JSONObject().put("message", message);
                for (String member : channel.members) {
                    if (!member.equals(aid)) {
                        after.add(() -> push(member, 132, pushed));
                    }
                }
                return new JSONObject().put("messageId", message.getString("messageId")).put("done", true);
            }
            case 57: // mark read
            case 117: { // mark received
                Channel channel = member(aid, p.optString("channelId"));
                long ts = p.optLong("ts");
                (cmd == 57 ? channel.lastRead : channel.lastRecv).put(aid, ts != 0 ? ts : latestTs(channel));
                return new JSONObject();
            }
            case 139: { // fetch unread channels: the id now, the channels as push 142
                String fetchId = "f" + (++seq);
                long since = p.optLong("ts");
                JSONArray infos = new JSONArray();
                for (Channel channel : channels.values()) {
                    if (channel.members.contains(aid) && unread(channel, aid, since)) {
                        infos.put(view(channel, aid));
                    }
                }
                JSONObject pushed = new JSONObject().put("fetchId", fetchId).put("isLast", true).put("infos", infos);
                after.add(() -> push(aid, 142, pushed));
                return new JSONObject().put("fetchId", fetchId).put("ts", nextTs());
            }
            case 155: // heartbeat
                return new JSONObject();
            default:
                return null;
        }
    }

    private JSONObject ensureChannel(String aid, JSONObject p) throws JSONException {
        List<String> members = new ArrayList<>();
        members.add(aid);
        JSONArray targets = p.optJSONArray("targets");
        for (int i = 0; targets != null && i < targets.length(); i++) {
            if (!members.contains(targets.getString(i))) {
                members.add(targets.getString(i));
            }
        }
        boolean p2p = p.optBoolean("p2p");
        if (p2p) {
            for (Channel channel : channels.values()) {
                if (channel.p2p && channel.members.size() == members.size() && channel.members.containsAll(members)) {
                    return new JSONObject().put("channelInfo", view(channel, aid)).put("created", false);
                }
            }
        }
        Channel channel = new Channel();
        channel.id = "c" + (++seq);
        channel.name = p.optString("channelName");
        channel.owner = aid;
        channel.p2p = p2p;
        channel.members = members;
        if (p.optJSONObject("extra") != null) {
            channel.extra = p.optJSONObject("extra");
        }
        channels.put(channel.id, channel);
        return new JSONObject().put("channelInfo", view(channel, aid)).put("created", true);
    }

    private JSONObject channelInfo(String aid, Channel channel, long beforeTime) throws JSONException {
        JSONObject members = new JSONObject();
        String counterPart = null;
        for (String member : channel.members) {
            members.put(member, true);
            if (channel.p2p && !member.equals(aid)) {
                counterPart = member;
            }
        }
        JSONArray messages = new JSONArray();
        List<JSONObject> before = new ArrayList<>();
        for (JSONObject message : channel.messages) {
            if (beforeTime == 0 || message.getLong("ts") < beforeTime) {
                before.add(message);
            }
        }
        for (JSONObject message : before.subList(Math.max(0, before.size() - 20), before.size())) {
            messages.put(message);
        }
        JSONObject summary = new JSONObject().put("channelId", channel.id).put("channelName", channel.name)
                .put("ownerAid", channel.owner).put("type", channel.p2p ? 1 : 0).put("members", members);
        return new JSONObject().put("channelInfo", view(channel, aid))
                .put("counterPartChannelInfo", counterPart == null ? null : view(channel, counterPart))
                .put("summary", summary).put("messages", messages);
    }

    private JSONObject view(Channel channel, String aid) throws JSONException {
        Long read = channel.lastRead.get(aid);
        Long recv = channel.lastRecv.get(aid);
        return new JSONObject().put("channelId", channel.id).put("uids", new JSONArray(channel.members))
                .put("channelName", channel.name).put("pushStatus", "").put("extra", channel.extra)
                .put("channelConfig", new JSONObject()).put("lastReadTs", read == null ? 0 : read)
                .put("lastRecvTs", recv == null ? 0 : recv)
                .put("latestChannelMessage", channel.messages.isEmpty() ? null : channel.messages.get(channel.messages.size() - 1));
    }

    private boolean unread(Channel channel, String aid, long since) throws JSONException {
        Long read = channel.lastRead.get(aid);
        long after = Math.max(since, read == null ? 0 : read);
        for (JSONObject message : channel.messages) {
            if (!aid.equals(message.getString("poster")) && message.getLong("ts") > after) {
                return true;
            }
        }
        return false;
    }

    private JSONObject user(String aid) throws ChatError {
        JSONObject user = users.get(aid);
        if (user == null) {
            throw new ChatError(404, "no such user " + aid);
        }
        return user;
    }

    private Channel member(String aid, String channelId) throws ChatError {
        Channel channel = channels.get(channelId);
        if (channel == null) {
            throw new ChatError(404, "no such channel " + channelId);
        }
        if (!channel.members.contains(aid)) {
            throw new ChatError(403, "not a member of " + channelId);
        }
        return channel;
    }

    private long latestTs(Channel channel) throws JSONException {
        return channel.messages.isEmpty() ? 0 : channel.messages.get(channel.messages.size() - 1).getLong("ts");
    }

    private long nextTs() {
        lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        return lastTs;
    }

    private void push(String aid, int cmd, JSONObject payload) {
        Connection connection = online.get(aid);
        if (connection == null) {
            return;
        }
        try {
            connection.send(new JSONObject()
                    .put("header", new JSONObject().put("aid", aid).put("rpcid", "0").put("streamid", "").put("errorcode", 0))
                    .put("body", new JSONObject().put("cmd", cmd).put("payload", encode(payload)).put("errorcode", 0)));
        } catch (JSONException ignored) {
        }
    }

    private static String encode(JSONObject payload) {
        return Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
    }
}

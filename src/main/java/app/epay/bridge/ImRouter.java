/*
 * Routes "im" bridge requests to the InGameChatClient and holds the chat state shared by this
 * package. The static block registers one ActionBase per action name. Each action reads its
 * parameters from the request JSON, calls the client asynchronously, and answers through Callback2
 * with a result object on success or {errorCode, errorMsg} on failure. The "setup" action calls
 * initClient, which on its first run only starts PollLoop and registers the error, reconnect and
 * channel handlers. lastActivityTime, stamped by ChannelEventHandler, sets the adaptive poll
 * interval. The JSON helpers define the shapes shared by replies and pushed events.
 */
package app.epay.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cbgbase.common.Logger;
import com.netease.ntunisdk.ingamechat.InGameChatClient;
import com.netease.ntunisdk.ingamechat.handlers.ChannelCreateHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelListHandler;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.FetchUnReadChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserListHandler;
import com.netease.ntunisdk.ingamechat.handlers.LoginHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageListQueryHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReadMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.SetUpHandler;
import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;
import com.netease.ntunisdk.ingamechat.models.UserEntity;

import app.bridge.Router.Callback2;
import app.bridge.Router.TimeoutRouterCallback;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.hydra.plugin.HydraSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImRouter extends PathRouter {
    /**
     * Declared before the static block, so it already exists when the block's addHandler calls
     * run; static initialisers execute in textual order.
     */
    public static final ImRouter INSTANCE = new ImRouter();
    /**
     * Set on the first initClient call and never cleared, so later "setup" requests do not start a
     * second poll thread or register handlers twice.
     */
    private static boolean initialized;
    /**
     * Starts at class-load time, so polling runs at the fastest rate for the first minute. It is
     * written from SDK callbacks and read from PollLoop's thread.
     */
    private static long lastActivityTime = System.currentTimeMillis();

    // Polls less often the longer the chat has been idle.
    private final long currentPollInterval() {
        // Example: 5 minutes idle is 300000 ms, which is not under 60000 but is under 600000, so
        // the result is 1000 ms. The tiers are under 1 min → 500 ms, under 10 min → 1 s, under 30
        // min → 10 s, otherwise 30 s.
        long idle = System.currentTimeMillis() - lastActivityTime;
        if (idle < 60 * 1000) {
            return 500;
        } else if (idle < 10 * 60 * 1000) {
            return 1000;
        } else if (idle < 30 * 60 * 1000) {
            return 10000;
        }
        return 30000;
    }

    static {
        INSTANCE.addHandler(new ActionBase("setup") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                // initClient runs synchronously and only starts a thread and registers handlers,
                // so success is reported straight after it returns.
                ImRouter.setupClient(ImRouter.INSTANCE, routerRequest.getContext());
                if (callback != null) {
                    callback.onResult(true, null);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("connect") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    // getString throws JSONException when "token" is absent or null; it is
                    // rethrown unchecked from handle.
                    String token = routerRequest.getParams().getString("token");
                    InGameChatClient.getInstance().setup(routerRequest.getContext(), token, new SetUpHandler() {
                        @Override
                        public void onResult(int result) {
                            // Only a result of 0 continues the chain of setup, secure params,
                            // connect, login and callback. Any other value ends it without
                            // invoking the callback.
                            if (result == 0) {
                                // Secure parameters are applied after a successful setup and
                                // before connect is attempted.
                                InGameChatClient.getInstance().setSecureParams("SECURE_PARAMS_PLACEHOLDER");
                                InGameChatClient.getInstance().connect(new ConnectHandler() {
                                    @Override
                                    public void onConnected() {
                                        Logger.log("im", "onConnected");
                                        // Login starts only from the connected callback, so the
                                        // caller's result waits for the whole setup-connect-login
                                        // chain.
                                        InGameChatClient.getInstance().login(null, new LoginHandler() {
                                            @Override
                                            public void onLogin(UserEntity userEntity, int status, String reason) {
                                                try {
                                                    if (callback != null) {
                                                        // Example: status 0 with reason "ok" gives
                                                        // onResult(true, {"errorCode":0,"errorMsg":"ok"}). A
                                                        // null reason makes org.json's put remove
                                                        // "errorMsg".
                                                        callback.onResult(status == 0, new JSONObject().put("errorCode", status).put("errorMsg", reason));
                                                    }
                                                } catch (JSONException e) {
                                                    throw sneakyThrow(e);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDisconnected() {
                                        // Disconnection reports false with no data on the same
                                        // callback this action received.
                                        if (callback != null) {
                                            callback.onResult(false, null);
                                        }
                                        Logger.log("im", "onDisconnected");
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("disconnect") {
            @Override
            public void handle(RouterRequest routerRequest, Callback2 callback) {
                Logger.log("im", "disconnect");
                // Only tells the client to disconnect; the callback is not invoked for this
                // action.
                InGameChatClient.getInstance().disconnect();
            }
        });
        INSTANCE.addHandler(new ActionBase("join_chat") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    String aid = routerRequest.getParams().getString("aid");
                    // The channel is requested for a single-element list holding the given aid.
                    // The remaining arguments are passed to the client exactly as written.
                    InGameChatClient.getInstance().createChannel(Arrays.asList(aid), true, "", null, new ChannelCreateHandler() {
                        @Override
                        public void onResult(ChannelInfo channelInfo, int status, String errorMsg, boolean created) {
                            try {
                                if (status == 0) {
                                    if (callback != null) {
                                        // With a null channelInfo, put(…, null) leaves "channelId"
                                        // out, so the success reply is an empty object.
                                        callback.onResult(true, new JSONObject().put("channelId", channelInfo != null ? channelInfo.getChannelId() : null));
                                    }
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", status).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("send_msg") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    String channelId = routerRequest.getParams().getString("channelId");
                    String message = routerRequest.getParams().getString("msg");
                    // optString and optInt return "" and 0 for missing keys, so push fields
                    // default to empty strings and type to 0. channelId and msg are required.
                    String pushContent = routerRequest.getParams().optString("pushContent");
                    String pushTitle = routerRequest.getParams().optString("pushTitle");
                    String pushExtra = routerRequest.getParams().optString("pushExtra");
                    int type = routerRequest.getParams().optInt("type");
                    InGameChatClient.getInstance().sendMessage(channelId, message, type, pushTitle, pushContent, false, pushExtra, new MessageHandler() {
                        @Override
                        public void onResult(boolean success, String msgId, int errorCode, String errorMsg) {
                            try {
                                // Success is decided by errorCode alone; the SDK's success flag is
                                // not consulted.
                                if (errorCode == 0) {
                                    if (callback != null) {
                                        callback.onResult(true, new JSONObject().put("messageId", msgId));
                                    }
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("channel_msg") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    final String channelId = routerRequest.getParams().getString("channelId");
                    // ts defaults to 0 when absent. It is the position the message list is queried
                    // from, and the info lookup below must succeed first.
                    final long ts = routerRequest.getParams().optLong("ts");
                    InGameChatClient.getInstance().getChannelInfo(channelId, new ChannelInfoHandler() {
                        @Override
                        public void onResult(final ChannelInfo channelInfo, final ChannelInfo channelInfo2, ChannelSummary channelSummary, int errorCode, String errorMsg) {
                            try {
                                if (errorCode == 0) {
                                    // The message list is requested only after the info lookup
                                    // succeeds, so its two ChannelInfo objects can be merged into
                                    // the same reply.
                                    InGameChatClient.getInstance().getChannelMessageList(channelId, ts, new MessageListQueryHandler() {
                                        @Override
                                        public void onResult(List<ChannelMessage> list, int errorCode, String errorMsg) {
                                            try {
                                                JSONArray array = new JSONArray();
                                                // A non-null list counts as success even when the
                                                // list query's errorCode is nonzero. A null list
                                                // reports that errorCode and errorMsg as a failure.
                                                if (list != null) {
                                                    for (ChannelMessage msg : list) {
                                                        array.put(ImRouter.INSTANCE.messageToJson(msg));
                                                    }
                                                    JSONObject json = new JSONObject().put("messageList", array);
                                                    if (channelInfo2 != null) {
                                                        // The second ChannelInfo's timestamps go under the
                                                        // "counter…" keys and the first one's under the
                                                        // plain keys. Either object may be null, and then
                                                        // its keys are absent.
                                                        json.put("counterLastReadTs", channelInfo2.getLastReadTs());
                                                        json.put("counterLastRecvTS", channelInfo2.getLastRecvTs());
                                                    }
                                                    if (channelInfo != null) {
                                                        json.put("lastReadTs", channelInfo.getLastReadTs());
                                                        json.put("lastRecvTs", channelInfo.getLastRecvTs());
                                                    }
                                                    if (callback != null) {
                                                        callback.onResult(true, json);
                                                        return;
                                                    }
                                                    return;
                                                }
                                                if (callback != null) {
                                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                                }
                                            } catch (JSONException e) {
                                                throw sneakyThrow(e);
                                            }
                                        }
                                    });
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("channel_list") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    // Both values are required, since getInt throws when a key is missing. Note
                    // that the client call takes cursor before limit.
                    final int limit = routerRequest.getParams().getInt("limit");
                    int cursor = routerRequest.getParams().getInt("cursor");
                    InGameChatClient.getInstance().getChannel(cursor, limit, new ChannelListHandler() {
                        @Override
                        public void onResult(int limit, int nextCursor, List<ChannelInfo> list, int errorCode, String errorMsg) {
                            try {
                                JSONArray array = new JSONArray();
                                if (errorCode == 0) {
                                    if (list != null) {
                                        for (ChannelInfo info : list) {
                                            array.put(ImRouter.INSTANCE.channelToJson(info));
                                        }
                                    }
                                    if (callback != null) {
                                        // Example reply:
                                        // {"channelList":[{...},{...}],"nextCursor":20}. A null
                                        // list still succeeds, with an empty array.
                                        callback.onResult(true, new JSONObject().put("channelList", array).put("nextCursor", nextCursor));
                                    }
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("user") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    String aid = routerRequest.getParams().getString("aid");
                    InGameChatClient.getInstance().getUser(aid, new GetUserHandler() {
                        @Override
                        public void onResult(UserEntity userEntity, int errorCode, String errorMsg) {
                            try {
                                if (errorCode == 0) {
                                    if (callback != null) {
                                        // A null userEntity yields a success with a null result
                                        // object, because userToJson returns null for it.
                                        callback.onResult(true, ImRouter.INSTANCE.userToJson(userEntity));
                                    }
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("user_list") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    // "aids" must be a JSON array. Each element is read through getString into the
                    // list passed to getUserList.
                    JSONArray array = routerRequest.getParams().getJSONArray("aids");
                    ArrayList<String> aids = new ArrayList();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        aids.add(array.getString(i));
                    }
                    InGameChatClient.getInstance().getUserList(aids, new GetUserListHandler() {
                        @Override
                        public void onResult(List<UserEntity> list, int errorCode, String errorMsg) {
                            try {
                                if (errorCode == 0) {
                                    JSONArray array = new JSONArray();
                                    if (list != null) {
                                        for (UserEntity user : list) {
                                            array.put(ImRouter.INSTANCE.userToJson(user));
                                        }
                                    }
                                    if (callback != null) {
                                        // Users are converted in list order. A null entry would be
                                        // put into the array as null by userToJson's null return.
                                        callback.onResult(true, new JSONObject().put("userList", array));
                                        return;
                                    }
                                    return;
                                }
                                if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("mark_read") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    String channelId = routerRequest.getParams().getString("channelId");
                    // ts defaults to 0 when absent.
                    long ts = routerRequest.getParams().optLong("ts");
                    InGameChatClient.getInstance().markRead(channelId, ts, new ReadMessageHandler() {
                        @Override
                        public void onResult(int errorCode, String errorMsg) {
                            try {
                                if (callback != null) {
                                    // Unlike the other actions, errorCode and errorMsg are sent on
                                    // success as well, with success meaning errorCode == 0.
                                    callback.onResult(errorCode == 0, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("channel_info") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                try {
                    final String channelId = routerRequest.getParams().getString("channelId");
                    InGameChatClient.getInstance().getChannelInfo(channelId, new ChannelInfoHandler() {
                        @Override
                        public void onResult(ChannelInfo channelInfo, ChannelInfo channelInfo2, ChannelSummary channelSummary, int errorCode, String errorMsg) {
                            try {
                                if (errorCode == 0) {
                                    JSONArray array = new JSONArray();
                                    Iterable uids;
                                    // With a null channelInfo, "aids" is an empty array and
                                    // "channelName" is dropped. "channelId" always echoes the
                                    // request's value.
                                    if (channelInfo != null) {
                                        uids = channelInfo.getUids();
                                        if (uids != null) {
                                            Iterator it = uids.iterator();
                                            while (it.hasNext()) {
                                                String next = (String) it.next();
                                                array.put(next);
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onResult(true, new JSONObject().put("channelName", channelInfo != null ? channelInfo.getChannelName() : null).put("aids", array).put("channelId", channelId));
                                    }
                                } else if (callback != null) {
                                    callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                                }
                            } catch (JSONException e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }
        });
        INSTANCE.addHandler(new ActionBase("channel_unread_list") {
            @Override
            public void handle(RouterRequest routerRequest, final Callback2 callback) {
                // Only optLong reads the params here, and it does not throw, so this action has no
                // outer try. The reply carries the fetchId and ts returned by the client, not the
                // unread channels.
                long ts = routerRequest.getParams().optLong("ts");
                InGameChatClient.getInstance().fetchUnReadChannel(ts, new FetchUnReadChannelHandler() {
                    @Override
                    public void onResult(String fetchId, long ts, int errorCode, String errorMsg) {
                        try {
                            if (errorCode == 0) {
                                if (callback != null) {
                                    callback.onResult(true, new JSONObject().put("fetchId", fetchId).put("ts", ts));
                                }
                            } else if (callback != null) {
                                callback.onResult(false, new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Private, so INSTANCE is the only router; the superclass receives the "im" path.
     */
    private ImRouter() {
        super("im", null, 2, null);
    }

    /**
     * PollLoop calls this before each sleep, so every pass re-reads the idle-based interval.
     */
    public static final long getPollInterval(ImRouter router) {
        return router.currentPollInterval();
    }

    public static final void setupClient(ImRouter router, Context context) {
        router.initClient(context);
    }

    /**
     * The router argument is unused; the static field is written directly.
     */
    public static final void setLastActivityTime(ImRouter router, long time) {
        lastActivityTime = time;
    }

    /**
     * The context parameter is not used. The poll thread is started before the handlers are
     * registered.
     */
    private final void initClient(Context context) {
        if (!initialized) {
            initialized = true;
            // SDK debug logging follows HydraSdk's trace flag as it stands at the first setup.
            InGameChatClient.getInstance().enableDebugLog(HydraSdk.INSTANCE.getTraceEnabled());
            new Thread(PollLoop.INSTANCE).start();
            InGameChatClient.getInstance().addServerErrorHandler(ServerErrorLogger.INSTANCE);
            InGameChatClient.getInstance().addReconnectHandler(new ReconnectHandler());
            InGameChatClient.getInstance().addChannelHandler(new ChannelEventHandler());
        }
    }

    /**
     * Returns null for a null user. "extra" is parsed as a JSON object only when it is non-empty,
     * and text that fails to parse is printed and left out.
     */
    public final JSONObject userToJson(UserEntity user) throws JSONException {
        if (user == null) {
            return null;
        }
        // A null icon, name or aid is dropped from the object by org.json rather than stored as
        // null.
        JSONObject json = new JSONObject().put("icon", user.getIcon()).put("nickname", user.getName()).put("aid", user.getAid());
        if (!TextUtils.isEmpty(user.getExtra())) {
            try {
                json.put("extra", new JSONObject(user.getExtra()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * channelInfo must be non-null because it is dereferenced directly. Unlike the other two
     * helpers, this one rethrows JSONException unchecked instead of declaring it.
     */
    public final JSONObject channelToJson(ChannelInfo channelInfo) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            Iterable uids = channelInfo.getUids();
            if (uids != null) {
                Iterator it = uids.iterator();
                while (it.hasNext()) {
                    String next = (String) it.next();
                    array.put(next);
                }
            }
            json.put("lastReadTs", channelInfo.getLastReadTs());
            json.put("channelName", channelInfo.getChannelName());
            json.put("channelId", channelInfo.getChannelId());
            json.put("lastRecvTs", channelInfo.getLastRecvTs());
            json.put("aids", array);
            // A null latest message makes messageToJson return null, so "latestMsg" is omitted.
            json.put("latestMsg", messageToJson(channelInfo.getLastestChannelMessage()));
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null for a null message. This JSON shape is shared by the channel_msg reply, channel
     * entries and the "message_receive" push.
     */
    public final JSONObject messageToJson(ChannelMessage message) throws JSONException {
        if (message == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("msgType", message.getMessageType());
        json.put("messageId", message.getMessageId());
        json.put("message", message.getMessage());
        json.put("channelId", message.getChannelId());
        json.put("poster", message.getPoster());
        json.put("ts", message.getTs());
        return json;
    }

    @Override
    public void handle(RouterRequest request, Callback2 resultCallback2) {
        // getParams() is dereferenced here, so a request must carry a params object before
        // dispatch.
        Logger.log("chat", "router" + request.getUrl() + "---------" + request.getParams().toString());
        try {
            // A null callback is passed through unwrapped; otherwise the caller's callback is
            // wrapped in a TimeoutRouterCallback built with 10000.
            if (resultCallback2 == null) {
                super.handle(request, resultCallback2);
            } else {
                super.handle(request, new TimeoutRouterCallback(10000, resultCallback2));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultCallback2 != null) {
                resultCallback2.onResult(false, null);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Keeps per-request callbacks in static maps keyed by request id, and when a JSON response for an
 * id arrives, turns its fields into typed values and passes them to the matching callback.
 * addHandler files a callback into one map chosen by its runtime type. callHandler later searches
 * the maps for the id in a fixed order, runs the matching call...Handler method and then removes
 * the entry. Each call...Handler casts the stored object, reads errorcode and errormsg plus
 * payload fields through JsonTools, builds model objects, invokes the callback and, in most cases,
 * logs through LogUtils. Separate public static fields hold push-style listeners whose default
 * bodies do nothing; they are replaced by plain assignment, and all state here is static and
 * shared by the whole process.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.InGameChatClient;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.channelentities.ChannelSummary;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;
import com.netease.ntunisdk.ingamechat.tools.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HandlerContainer {
    /**
     * Default reconnect listener with an empty body, so anything invoking it before a caller
     * assigns its own does nothing; the field is public and not final, so assigning a new object
     * replaces it for every later use.
     */
    public static ReConnectHandler reConnectHandler = new ReConnectHandler() {
        @Override
        public void onReConnect(int times) {

        }
    };

    /**
     * Default user listener; both callbacks ignore their arguments until a caller assigns a
     * replacement to this static field.
     */
    public static UserHandler userHandler = new UserHandler() {

        @Override
        public void onOnlinestatusChanged(UserEntity userEntity) {

        }

        @Override
        public void onRelationUpdate(UserEntity userEntity, int i) {

        }
    };

    /**
     * Default channel listener for unread-channel batches, incoming messages and channel changes;
     * every method is empty, so events reaching it are dropped until the field is reassigned.
     */
    public static ChannelHandler channelHandler = new ChannelHandler() {

        @Override
        public void onUnReadChannel(String fetchId, List<ChannelInfo> channelInfos, boolean hasMore) {

        }

        @Override
        public void onMessageReceived(ChannelMessage channelMessage) {

        }

        @Override
        public void onChannelChanged(String s, int i, ChannelSummary channelSummary, ChannelSummary
                channelSummary1) {

        }
    };

    /**
     * Default server-error listener; the code and message it receives are discarded unless a
     * replacement is assigned.
     */
    public static ServerErrorHandler serverErrorHandler = new ServerErrorHandler() {
        @Override
        public void onServerError(int i, String s) {

        }
    };
    /**
     * Default connection listener; connect and disconnect notifications do nothing until the field
     * is reassigned.
     */
    public static ConnectHandler connectHandler = new ConnectHandler() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };


    /**
     * One map per callback type, each keyed by request id. A second put with the same id in the
     * same map replaces the earlier callback, which then never fires. The same id may sit in two
     * different maps, and callHandler's search order then decides which one runs first.
     */
    private static Map<Integer, ChannelCreateHandler> channelCreateHandlers = new HashMap<>();
    private static Map<Integer, FetchUnReadChannelHandler> fetchUnReadChannelHandlers = new HashMap<>();
    private static Map<Integer, GetUserHandler> getUserHandlers = new HashMap<>();
    private static Map<Integer, LoginHandler> loginHandlers = new HashMap<>();
    private static Map<Integer, MessageHandler> messageHandlers = new HashMap<>();
    private static Map<Integer, MessageListQueryHandler> messageListQueryHandlers = new HashMap<>();
    private static Map<Integer, ReadMessageHandler> readMessageHandlers = new HashMap<>();
    private static Map<Integer, ReceivedMessageHandler> receivedMessageHandlers = new HashMap<>();
    private static Map<Integer, UpdateUserHandler> updateUserHandlers = new HashMap<>();
    private static Map<Integer, UpdateChannelNameHandler> updateChannelNameHandlers = new HashMap<>();
    private static Map<Integer, EnterChannelHandler> enterChannelHandlers = new HashMap<>();
    private static Map<Integer, UpdateChannelInfoHandler> updateChannelInfoHandlers = new HashMap<>();
    private static Map<Integer, GetMemberHandler> getMemberHandlers = new HashMap<>();
    private static Map<Integer, ChannelLeaveHandler> leaveChannelHandlers = new HashMap<>();
    private static Map<Integer, ChannelInfoHandler> channelInfoHandlers = new HashMap<>();
    private static Map<Integer, ChannelListHandler> channelListHandlers = new HashMap<>();
    private static Map<Integer, GetFPTokenHandler> getFPTokenHandlers = new HashMap<>();
    private static Map<Integer, SendMultiMediaMessageHandler> sendMultiMediaMessageHandlers = new HashMap<>();
    private static Map<Integer, GetEnvSettingHandler> settingHandlers = new HashMap<>();
    private static Map<Integer, KickMemberHandler> kickMemberHandlers = new HashMap<>();
    private static Map<Integer, GetUserListHandler> getUserListHandlers = new HashMap<>();


    /**
     * The first instanceof test that matches decides the map, so an object implementing both
     * MessageHandler and ChannelCreateHandler lands only in messageHandlers. A null handler, or
     * one matching none of the listed types, is ignored without any error. The callback must be
     * added before callHandler receives the response for requestId, or that response finds no
     * entry and nothing runs.
     */
    public static void addHandler(Object handler, int requestId) {
        if (handler == null) {
            return;
        }

        if (handler instanceof MessageHandler) {
            messageHandlers.put(requestId, (MessageHandler) handler);
        } else if (handler instanceof ReadMessageHandler) {
            readMessageHandlers.put(requestId, (ReadMessageHandler) handler);
        } else if (handler instanceof ReceivedMessageHandler) {
            receivedMessageHandlers.put(requestId, (ReceivedMessageHandler) handler);
        } else if (handler instanceof UpdateUserHandler) {
            updateUserHandlers.put(requestId, (UpdateUserHandler) handler);
        } else if (handler instanceof EnterChannelHandler) {
            enterChannelHandlers.put(requestId, (EnterChannelHandler) handler);
        } else if (handler instanceof ChannelCreateHandler) {
            channelCreateHandlers.put(requestId, (ChannelCreateHandler) handler);
        } else if (handler instanceof GetUserHandler) {
            getUserHandlers.put(requestId, (GetUserHandler) handler);
        } else if (handler instanceof FetchUnReadChannelHandler) {
            fetchUnReadChannelHandlers.put(requestId, (FetchUnReadChannelHandler) handler);
        } else if (handler instanceof LoginHandler) {
            loginHandlers.put(requestId, (LoginHandler) handler);
        } else if (handler instanceof MessageListQueryHandler) {
            messageListQueryHandlers.put(requestId, (MessageListQueryHandler) handler);
        } else if (handler instanceof UpdateChannelNameHandler) {
            updateChannelNameHandlers.put(requestId, (UpdateChannelNameHandler) handler);
        } else if (handler instanceof UpdateChannelInfoHandler) {
            updateChannelInfoHandlers.put(requestId, (UpdateChannelInfoHandler) handler);
        } else if (handler instanceof GetMemberHandler) {
            getMemberHandlers.put(requestId, (GetMemberHandler) handler);
        } else if (handler instanceof ChannelLeaveHandler) {
            leaveChannelHandlers.put(requestId, (ChannelLeaveHandler) handler);
        } else if (handler instanceof ChannelInfoHandler) {
            channelInfoHandlers.put(requestId, (ChannelInfoHandler) handler);
        } else if (handler instanceof ChannelListHandler) {
            channelListHandlers.put(requestId, (ChannelListHandler) handler);
        } else if (handler instanceof GetFPTokenHandler) {
            getFPTokenHandlers.put(requestId, (GetFPTokenHandler) handler);
        } else if (handler instanceof SendMultiMediaMessageHandler) {
            sendMultiMediaMessageHandlers.put(requestId, (SendMultiMediaMessageHandler) handler);
        } else if (handler instanceof GetEnvSettingHandler) {
            settingHandlers.put(requestId, (GetEnvSettingHandler) handler);
        } else if (handler instanceof KickMemberHandler) {
            kickMemberHandlers.put(requestId, (KickMemberHandler) handler);
        } else if (handler instanceof GetUserListHandler) {
            getUserListHandlers.put(requestId, (GetUserListHandler) handler);
        }
    }

    /**
     * errormsg and errorcode come from the second level of the response, while channelInfo and
     * created come from the third. The callback runs before logging, so an exception thrown by the
     * callback also skips the log line. callHandler removes the entry only after this method
     * returns.
     */
    public static void callChannelCreateHandler(Object handler, String json) throws JSONException {
        ChannelCreateHandler channelCreateHandler = (ChannelCreateHandler) handler;
        String channelInfoString = JsonTools.parseThirdInfo("channelInfo", json);
        // Boolean.parseBoolean gives true only for "true" in any letter case; "TRUE" yields true,
        // while "1", "yes" or null yield false.
        Boolean isCreated = Boolean.parseBoolean(JsonTools.parseThirdInfo("created", json));
        String errormsg = JsonTools.parseSecondInfo("errormsg", json);
        ChannelInfo channelInfo = ChannelInfo.getChannelInfo(channelInfoString);
        // If the errorcode text is not a decimal integer, Integer.parseInt throws
        // NumberFormatException before onResult runs, and the entry in channelCreateHandlers is
        // then left in place.
        int errorcode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        channelCreateHandler.onResult(channelInfo, errorcode, errormsg, isCreated);
        LogUtils.LogFuncParams("CreateChannel", json, "ChannelInfo", channelInfo.getJsonString(), "isCreated", String.valueOf(isCreated), "errorcode", String.valueOf(errorcode), "errormsg", errormsg);
    }

    /**
     * Builds the main ChannelInfo, the counterpart ChannelInfo and the ChannelSummary, and passes
     * all three with the error fields. The counterpart is read with parseThirdObjectInfo, not
     * parseThirdInfo.
     */
    public static void callChannelInfoHandler(Object handler, String json) throws JSONException {
        ChannelInfoHandler channelInfoHandler = (ChannelInfoHandler) handler;
        String errormsg = JsonTools.parseSecondInfo("errormsg", json);
        int errorcode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String channelSummaryString = JsonTools.parseThirdInfo("summary", json);
        String channelInfoString = JsonTools.parseThirdInfo("channelInfo", json);
        String counterPartChannelInfoString = JsonTools.parseThirdObjectInfo("counterPartChannelInfo", json);
        ChannelInfo channelInfo = ChannelInfo.getChannelInfo(channelInfoString);
        ChannelInfo counterPartChannelInfo = ChannelInfo.getChannelInfo(counterPartChannelInfoString);
        ChannelSummary channelSummary = ChannelSummary.getChannelSummary(channelSummaryString);
        channelInfoHandler.onResult(channelInfo, counterPartChannelInfo, channelSummary, errorcode, errormsg);
        // The two channel infos are logged as the raw strings read from the response, while the
        // summary is logged through its own getJsonString.
        LogUtils.LogFuncParams("GetChannelInfo", json, "ChannelInfo", channelInfoString, "counterPartChannelInfo", counterPartChannelInfoString, "ChannelSummary", channelSummary.getJsonString(), "errorcode", String.valueOf(errorcode), "errormsg", errormsg);
    }

    /**
     * Reads errormsg from the third level through parseThirdInfo, as the kick, read and received
     * handlers also do, whereas most other handlers take errormsg from the second level.
     */
    public static void callChannelLeaveHandler(Object handler, String json) {
        ChannelLeaveHandler leaveHandler = (ChannelLeaveHandler) handler;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseThirdInfo("errormsg", json);
        leaveHandler.onResult(errCode, errorMsg);
        LogUtils.LogFuncParams("LeaveChannel", json, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * count and nextCursor are parsed outside the try block, so a non-numeric value throws before
     * the callback and propagates to callHandler. The channelInfo text is parsed as a JSONArray
     * and converted by JsonTools.toListFirst.
     */
    public static void callChannelListHandler(Object handler, String json) {
        ChannelListHandler channelListHandler = (ChannelListHandler) handler;
        int count = Integer.parseInt(JsonTools.parseThirdInfo("count", json));
        int nextCursor = Integer.parseInt(JsonTools.parseThirdInfo("nextCursor", json));
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String summaryList = JsonTools.parseThirdInfo("channelInfo", json);
        try {
            // Any exception raised here is caught and discarded, whether it comes from JSON
            // parsing, list conversion or the callback itself. The callback may therefore never
            // run while callHandler still removes its entry and the log line below is still
            // written.
            channelListHandler.onResult(count, nextCursor, JsonTools.toListFirst(new JSONArray(summaryList)), errCode, errorMsg);
        } catch (Exception e) {}

        // Only the tag and the raw response are logged for channel lists, not the parsed fields.
        LogUtils.LogFuncParams("GetChannelList", json);
    }

    /**
     * Extracts the same fields as callChannelCreateHandler and calls onResult with the same
     * argument order. Its log line also uses the "CreateChannel" tag, so enter-channel results
     * appear under that tag in logs.
     */
    public static void callEnterChannelHandler(Object handler, String json) {
        EnterChannelHandler channelCreateHandler = (EnterChannelHandler) handler;
        Boolean isCreated = Boolean.parseBoolean(JsonTools.parseThirdInfo("created", json));
        String channelInfoString = JsonTools.parseThirdInfo("channelInfo", json);
        String errormsg = JsonTools.parseSecondInfo("errormsg", json);
        ChannelInfo channelInfo = ChannelInfo.getChannelInfo(channelInfoString);
        int errorcode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        channelCreateHandler.onResult(channelInfo, errorcode, errormsg, isCreated);
        LogUtils.LogFuncParams("CreateChannel", json, "ChannelInfo", channelInfo.getJsonString(), "isCreated", String.valueOf(isCreated), "errorcode", String.valueOf(errorcode), "errormsg", errormsg);
    }

    /**
     * Passes gameId, gameSecret and errorcode straight to the callback. No errormsg is read and
     * nothing is logged for this response.
     */
    public static void callEnvSDKSettingHandler(Object handler, String json) {
        GetEnvSettingHandler getEnvSettingHandler = (GetEnvSettingHandler) handler;
        String gameId = JsonTools.parseThirdInfo("gameId", json);
        String gameSecret = JsonTools.parseThirdInfo("gameSecret", json);
        int errorCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        getEnvSettingHandler.onResult(gameId, gameSecret, errorCode);
    }

    /**
     * Reads fetchId and ts from the third level. Long.valueOf throws NumberFormatException when ts
     * is not a decimal number, for example "12a", before onResult runs.
     */
    public static void callFetchUnReadChannelHandler(Object handler, String json) throws JSONException {
        FetchUnReadChannelHandler fetchUnReadChannelHandler = (FetchUnReadChannelHandler) handler;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String fetchId = JsonTools.parseThirdInfo("fetchId", json);
        String ts = JsonTools.parseThirdInfo("ts", json);
        fetchUnReadChannelHandler.onResult(fetchId, Long.valueOf(ts), errCode, errorMsg);
        // ts is logged as the raw string, not the converted number.
        LogUtils.LogFuncParams("FetchUnReadChannel", json, "FetchId", fetchId, "ts", ts, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * token and uploadUrl are passed to the callback as the strings read from the response,
     * without further parsing, together with the second-level error fields.
     */
    public static void callGetFPTokenHandler(Object handler, String json) {
        GetFPTokenHandler getFPTokenHandler = (GetFPTokenHandler) handler;
        String token = JsonTools.parseThirdInfo("token", json);
        String uploadUrl = JsonTools.parseThirdInfo("uploadUrl", json);
        int errorcode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errormsg = JsonTools.parseSecondInfo("errormsg", json);
        getFPTokenHandler.onResult(token, uploadUrl, errorcode, errormsg);
        LogUtils.LogFuncParams("GetFilePickToken", json, "token", token, "uploadUrl", uploadUrl, "errorcode", String.valueOf(errorcode), "errormsg", errormsg);
    }

    /**
     * Builds a full ChannelSummary from the third-level summary, but the callback receives only
     * its member list. The log records the whole summary.
     */
    public static void callGetMemberHandler(Object handler, String json) {
        GetMemberHandler memberHandler = (GetMemberHandler) handler;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String summaryInfo = JsonTools.parseThirdInfo("summary", json);
        ChannelSummary channelSummary = ChannelSummary.getChannelSummary(summaryInfo);
        memberHandler.onResult(channelSummary.getMembers(), errCode, errorMsg);
        LogUtils.LogFuncParams("GetChannelMember", json, "channelSummary", channelSummary.getJsonString(), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Converts the third-level client_info into a UserEntity through UserEntity.getUserEntity.
     * Unlike callLoginHandler, it does not store the result on the shared client instance.
     */
    public static void callGetUserHandler(Object handler, String json) throws JSONException {
        GetUserHandler getUserHandler = (GetUserHandler) handler;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String clientInfo = JsonTools.parseThirdInfo("client_info", json);
        UserEntity userEntity = UserEntity.getUserEntity(clientInfo);
        getUserHandler.onResult(userEntity, errCode, errorMsg);
        LogUtils.LogFuncParams("GetUser/QueryUser", json, "userEntity", userEntity.getJsonString(), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * The user list is built by JsonTools.parseUserListInfo from the key "users" and the whole
     * response, not from a pre-extracted string. This handler writes no log line.
     */
    public static void callGetUserListHandler(Object handler, String json) throws JSONException {
        GetUserListHandler getUserListHandler = (GetUserListHandler) handler;
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        List<UserEntity> userList = JsonTools.parseUserListInfo("users", json);

        getUserListHandler.onResult(userList, errCode, errorMsg);
    }

    // Dispatches the response to the handler registered under this id, then drops that handler.
    public static void callHandler(int type, String json) throws JSONException {
        // The maps are checked in this fixed order, and only the first one holding the id is
        // served, so each call runs at most one callback; an id found in no map does nothing.
        // Because removal follows the call, a callback that registers a new handler of the same
        // type under the same id has that new entry removed right away. If the call...Handler
        // method throws, removal is skipped and the entry stays.
        if (channelCreateHandlers.containsKey(type)) {
            callChannelCreateHandler(channelCreateHandlers.get(type), json);
            channelCreateHandlers.remove(type);
            return;
        } else if (enterChannelHandlers.containsKey(type)) {
            callEnterChannelHandler(enterChannelHandlers.get(type), json);
            enterChannelHandlers.remove(type);
            return;
        } else if (updateUserHandlers.containsKey(type)) {
            callUpdateUserHandler(updateUserHandlers.get(type), json);
            updateUserHandlers.remove(type);
            return;
        } else if (receivedMessageHandlers.containsKey(type)) {
            callReceivedMessageHandler(receivedMessageHandlers.get(type), json);
            receivedMessageHandlers.remove(type);
            return;
        } else if (messageListQueryHandlers.containsKey(type)) {
            callMessageListQueryHandler(messageListQueryHandlers.get(type), json);
            messageListQueryHandlers.remove(type);
            return;
        } else if (readMessageHandlers.containsKey(type)) {
            callReadMessageHandler(readMessageHandlers.get(type), json);
            readMessageHandlers.remove(type);
            return;
        } else if (fetchUnReadChannelHandlers.containsKey(type)) {
            callFetchUnReadChannelHandler(fetchUnReadChannelHandlers.get(type), json);
            fetchUnReadChannelHandlers.remove(type);
            return;
        } else if (getMemberHandlers.containsKey(type)) {
            callGetMemberHandler(getMemberHandlers.get(type), json);
            getMemberHandlers.remove(type);
            return;
        } else if (getUserHandlers.containsKey(type)) {
            callGetUserHandler(getUserHandlers.get(type), json);
            getUserHandlers.remove(type);
            return;
        } else if (loginHandlers.containsKey(type)) {
            callLoginHandler(loginHandlers.get(type), json);
            loginHandlers.remove(type);
            return;
        } else if (messageHandlers.containsKey(type)) {
            callMessageHandler(messageHandlers.get(type), json);
            messageHandlers.remove(type);
            return;
        } else if (updateChannelNameHandlers.containsKey(type)) {
            callUpdateChannelNameHandler(updateChannelNameHandlers.get(type), json);
            updateChannelNameHandlers.remove(type);
            return;
        } else if (updateChannelInfoHandlers.containsKey(type)) {
            callUpdateChannelInfoHandler(updateChannelInfoHandlers.get(type), json);
            updateChannelInfoHandlers.remove(type);
            return;
        } else if (leaveChannelHandlers.containsKey(type)) {
            callChannelLeaveHandler(leaveChannelHandlers.get(type), json);
            leaveChannelHandlers.remove(type);
            return;
        } else if (channelInfoHandlers.containsKey(type)) {
            callChannelInfoHandler(channelInfoHandlers.get(type), json);
            channelInfoHandlers.remove(type);
            return;
        } else if (channelListHandlers.containsKey(type)) {
            callChannelListHandler(channelListHandlers.get(type), json);
            channelListHandlers.remove(type);
            return;
        } else if (getFPTokenHandlers.containsKey(type)) {
            callGetFPTokenHandler(getFPTokenHandlers.get(type), json);
            getFPTokenHandlers.remove(type);
            return;
        } else if (sendMultiMediaMessageHandlers.containsKey(type)) {
            callSendMultiMediaMessageHandler(sendMultiMediaMessageHandlers.get(type), json);
            sendMultiMediaMessageHandlers.remove(type);
            return;
        } else if (settingHandlers.containsKey(type)) {
            callEnvSDKSettingHandler(settingHandlers.get(type), json);
            settingHandlers.remove(type);
            return;
        } else if (kickMemberHandlers.containsKey(type)) {
            callKickMemberHandler(kickMemberHandlers.get(type), json);
            kickMemberHandlers.remove(type);
            return;
        } else if (getUserListHandlers.containsKey(type)) {
            // This last branch needs no return, because nothing follows the if-else chain.
            callGetUserListHandler(getUserListHandlers.get(type), json);
            getUserListHandlers.remove(type);
        }
    }

    /**
     * errorcode is read from the second level and errormsg from the third, and both are passed to
     * onResult before logging.
     */
    public static void callKickMemberHandler(Object handler, String json) {
        KickMemberHandler mKickMemberHandler = (KickMemberHandler) handler;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseThirdInfo("errormsg", json);
        mKickMemberHandler.onResult(errCode, errorMsg);
        LogUtils.LogFuncParams("KickMember", json, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Stores the parsed UserEntity on the InGameChatClient singleton before notifying the
     * callback. The callback can therefore read the client's user, and this store happens whatever
     * errCode says.
     */
    public static void callLoginHandler(Object object, String json) throws JSONException {
        LoginHandler loginHandler = (LoginHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String clientInfo = JsonTools.parseThirdInfo("client_info", json);
        UserEntity userEntity = UserEntity.getUserEntity(clientInfo);
        InGameChatClient.getInstance().setUserEntity(userEntity);
        loginHandler.onLogin(userEntity, errCode, errorMsg);
        LogUtils.LogFuncParams("Login", json, "userEntity", userEntity.getJsonString(), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * done is true only when the third-level "done" text is "true", ignoring letter case, so a
     * missing field reports false. messageId is passed through as read.
     */
    public static void callMessageHandler(Object object, String json) throws JSONException {
        MessageHandler messageHandler = (MessageHandler) object;

        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String messageId = JsonTools.parseThirdInfo("messageId", json);
        boolean done = Boolean.parseBoolean(JsonTools.parseThirdInfo("done", json));
        messageHandler.onResult(done, messageId, errCode, errorMsg);
        LogUtils.LogFuncParams("SendMessage", json, "messageId", messageId, "done", String.valueOf(done), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }


    /**
     * The raw "messages" string is read only for the log line. The list passed to the callback is
     * built separately by parseMessageListInfo from the whole response.
     */
    public static void callMessageListQueryHandler(Object object, String json) throws JSONException {
        MessageListQueryHandler listTest = (MessageListQueryHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String messagelist = JsonTools.parseThirdInfo("messages", json);
        List<ChannelMessage> messages = JsonTools.parseMessageListInfo("messages", json);
        listTest.onResult(messages, errCode, errorMsg);
        LogUtils.LogFuncParams("QueryMessageList", json, "MessageList", messagelist, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Reports only the error pair, with errormsg taken from the third level.
     */
    public static void callReadMessageHandler(Object object, String json) throws JSONException {
        ReadMessageHandler readHandler = (ReadMessageHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseThirdInfo("errormsg", json);
        readHandler.onResult(errCode, errorMsg);
        LogUtils.LogFuncParams("ReadMessage", json, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Same shape as the read handler: errorcode from the second level and errormsg from the third,
     * with no other payload.
     */
    public static void callReceivedMessageHandler(Object object, String json) {
        ReceivedMessageHandler handler = (ReceivedMessageHandler) object;
        int errorCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseThirdInfo("errormsg", json);
        handler.onResult(errorCode, errorMsg);
        LogUtils.LogFuncParams("ReceivedMessage", json, "errorCode", String.valueOf(errorCode), "errorMsg", errorMsg);
    }

    /**
     * The callback's onSuccess is called for every response, whatever errorcode holds. The
     * receiver must check errorcode and done itself, where done follows the same parseBoolean rule
     * as in callMessageHandler.
     */
    public static void callSendMultiMediaMessageHandler(Object object, String json) {
        SendMultiMediaMessageHandler handler = (SendMultiMediaMessageHandler) object;
        int errorcode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errormsg = JsonTools.parseSecondInfo("errormsg", json);
        String messageId = JsonTools.parseThirdInfo("messageId", json);
        boolean done = Boolean.parseBoolean(JsonTools.parseThirdInfo("done", json));
        handler.onSuccess(done, messageId, errorcode, errormsg);
        // Logged under the "SendPictureMessage" tag, which is how multimedia sends appear in the
        // log.
        LogUtils.LogFuncParams("SendPictureMessage", json, "messageId", messageId, "done", String.valueOf(done), "errorcode", String.valueOf(errorcode), "errormsg", errormsg);
    }

    /**
     * The callback gets the ChannelInfo rebuilt from the response's third-level channelInfo. The
     * error pair comes from the second level.
     */
    public static void callUpdateChannelInfoHandler(Object object, String json) {
        UpdateChannelInfoHandler updateHandler = (UpdateChannelInfoHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String channelInfo = JsonTools.parseThirdInfo("channelInfo", json);
        ChannelInfo newChannelInfo = ChannelInfo.getChannelInfo(channelInfo);
        updateHandler.onResult(newChannelInfo, errCode, errorMsg);
        LogUtils.LogFuncParams("UpdateChannelInfo", json, "channelInfo", newChannelInfo.getJsonString(), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Reports only errorcode and errormsg, both from the second level, with no channel data.
     */
    public static void callUpdateChannelNameHandler(Object object, String json) {
        UpdateChannelNameHandler updateNameHandler = (UpdateChannelNameHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        updateNameHandler.onResult(errCode, errorMsg);
        LogUtils.LogFuncParams("RenameChannel", json, "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }

    /**
     * Builds a UserEntity from client_info and hands it to the callback. Unlike callLoginHandler,
     * it does not update the user held by InGameChatClient.
     */
    public static void callUpdateUserHandler(Object object, String json) {
        UpdateUserHandler updateUserHandler = (UpdateUserHandler) object;
        int errCode = Integer.parseInt(JsonTools.parseSecondInfo("errorcode", json));
        String errorMsg = JsonTools.parseSecondInfo("errormsg", json);
        String clientInfo = JsonTools.parseThirdInfo("client_info", json);
        UserEntity userEntity = UserEntity.getUserEntity(clientInfo);
        updateUserHandler.onResult(userEntity, errCode, errorMsg);
        LogUtils.LogFuncParams("UpdateUser", json, "userEntity", userEntity.getJsonString(), "errCode", String.valueOf(errCode), "errorMsg", errorMsg);
    }
}

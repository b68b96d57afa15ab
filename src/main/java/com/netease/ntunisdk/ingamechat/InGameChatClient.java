/*
 * Forwards every public chat call to the single InGameChatCore instance, so the game talks only to
 * this singleton. Nothing is checked or changed on the way: requests, handlers and lifecycle calls
 * (setup, connect, login, update, disconnect, exit) go straight through to the core. The core
 * holds all state, so call order matters: setup must succeed before connect and before any request
 * that reads the token. update must keep being called so the core polls the network.
 */
package com.netease.ntunisdk.ingamechat;

import android.content.Context;
import android.net.Uri;

import com.netease.ntunisdk.ingamechat.handlers.ChannelCreateHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelLeaveHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelListHandler;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.EnterChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ExtendSendDataHandler;
import com.netease.ntunisdk.ingamechat.handlers.FetchUnReadChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetFPTokenHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetMailListHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserListHandler;
import com.netease.ntunisdk.ingamechat.handlers.KickMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.LoginHandler;
import com.netease.ntunisdk.ingamechat.handlers.MailHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageListQueryHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReadMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReceivedMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ServerErrorHandler;
import com.netease.ntunisdk.ingamechat.handlers.SetUpHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelNameHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.UploadHandler;
import com.netease.ntunisdk.ingamechat.handlers.UserHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InGameChatClient {
    /**
     * Returned as is by getSdkVersion; not sent to the core.
     */
    public static String VERSION = "1.0.3";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built client.
     */
    private static volatile InGameChatClient instance;

    private InGameChatCore mCore;

    private InGameChatClient() {
        // The core is itself a process-wide singleton, so every client call acts on the same
        // shared state.
        mCore = InGameChatCore.getInstance();
    }

    /**
     * The lock is only taken while no instance exists; after that the unlocked read returns the
     * cached client.
     */
    public static InGameChatClient getInstance() {
        if (instance == null) {
            synchronized (InGameChatClient.class) {
                if (instance == null) {
                    instance = new InGameChatClient();
                }
            }
        }

        return instance;
    }

    /**
     * The core keeps only one channel handler, so a later call replaces the earlier one; it
     * receives server pushes that carry no request id.
     */
    public void addChannelHandler(ChannelHandler handler) {
        mCore.setChannelHandler(handler);
    }

    /**
     * Also a single slot in the core, used for mail pushes; each call replaces the last handler.
     */
    public void addMailHandler(MailHandler handler) {
        mCore.setMailHandler(handler);
    }

    public void addReconnectHandler(ReConnectHandler reconnectHandler) {
        mCore.setReconnectHandler(reconnectHandler);
    }

    /**
     * Receives parse failures and connection-level server errors that are not tied to a request.
     */
    public void addServerErrorHandler(ServerErrorHandler serverErrorHandler) {
        mCore.setServerErrorHandler(serverErrorHandler);
    }

    public void addUserHandler(UserHandler handler) {
        mCore.setUserHandler(handler);
    }

    /**
     * Does nothing, beyond an error log, unless setup has succeeded. If the device has no network,
     * cb.onDisconnected is called at once instead of connecting.
     */
    public void connect(ConnectHandler handler) {
        mCore.connect(handler);
    }

    public void createChannel(List<String> uids, boolean type, String name, Map<String, String> props, ChannelCreateHandler callback) {
        mCore.createChannel(uids, type, name, props, callback);
    }

    /**
     * Leaves the core in its set-up state, so connect can be called again without a new setup.
     */
    public void disconnect() {
        mCore.disconnect();
    }

    public void enableDebugLog(boolean enable) {
        L.setDebug(enable);
    }

    public void enterChannel(String cid, List<String> uids, EnterChannelHandler cb) {
        mCore.enterChannel(cid, uids, cb);
    }

    /**
     * Clears the user, token and pending secure params and resets the status, so setup must run
     * again before connect.
     */
    public void exit() {
        mCore.exit();
    }

    /**
     * @param param request parameters, must be a JSON string
     */
    public void extendSendData(int cmd, String param, ExtendSendDataHandler callback) {
        // The core parses param with JSONObject; if that fails the error is only logged and no
        // request is sent.
        mCore.extendSendData(cmd, param, callback);
    }

    public void fetchUnReadChannel(long timestamp, FetchUnReadChannelHandler cb) {
        mCore.fetchUnReadChannel(timestamp, cb);
    }

    /**
     * Reads the account id from the token parsed in setup, so setup must have succeeded first.
     */
    public void getChannel(int offset, int limit, ChannelListHandler cb) {
        mCore.getChannel(offset, limit, cb);
    }

    public void getChannelInfo(String cid, ChannelInfoHandler cb) {
        mCore.getChannelInfo(cid, cb);
    }

    /**
     * Sends the same channel-info request as getChannelInfo, but with the caller's seq in place of
     * 0.
     */
    public void getChannelMessageList(String cid, long seq, MessageListQueryHandler cb) {
        mCore.getChannelMessageList(cid, seq, cb);
    }

    public void getFilepickerToken(String ak, String filename, GetFPTokenHandler handler) {
        mCore.getFilepickerToken(ak, filename, handler);
    }

    public void getMailList(int type, long timestamp, GetMailListHandler handler) {
        mCore.getMailList(type, timestamp, handler);
    }

    /**
     * Also a channel-info request with seq 0; only the callback type differs from getChannelInfo.
     */
    public void getMember(String id, GetMemberHandler cb) {
        mCore.getMember(id, cb);
    }

    public String getSdkVersion() {
        return VERSION;
    }

    public void getUser(String uid, GetUserHandler cb) {
        mCore.getUser(uid, cb);
    }

    public UserEntity getUserEntity() {
        return mCore.getUserEntity();
    }

    public void getUserList(List<String> uids, GetUserListHandler cb) {
        mCore.getUserList(uids, cb);
    }

    public void kickMember(String id, List<String> uids, KickMemberHandler handler) {
        mCore.kickMember(id, uids, handler);
    }

    public void leaveChannel(String cid, ChannelLeaveHandler cb) {
        mCore.leaveChannel(cid, cb);
    }

    public void login(UserEntity userEntity, LoginHandler handler) {
        mCore.login(userEntity, handler);
    }

    public void markRead(String cid, long seq, ReadMessageHandler cb) {
        mCore.markRead(cid, seq, cb);
    }

    public void markReceived(String cid, long seq, ReceivedMessageHandler cb) {
        mCore.markReceived(cid, seq, cb);
    }

    /**
     * An empty body returns with no callback. A body longer than 4000 chars gets onResult(false,
     * "", 40041, ...) without any request.
     */
    public void sendMessage(String id, String body, int type, String ext, String content, boolean push, String uid, MessageHandler cb) {
        mCore.sendMessage(id, body, type, ext, content, push, uid, cb);
    }

    /**
     * If called before setup, the params are held and applied once setup has parsed the token.
     */
    public void setSecureParams(String param) {
        mCore.setSecureParams(param);

    }

    public void setUserEntity(UserEntity userEntity) {
        mCore.setUserEntity(userEntity);
    }

    /**
     * Token parsing failure reports 10002 and leaves the SDK unusable; success reports 0.
     */
    public void setup(Context ctx, String token, SetUpHandler handler) {
        mCore.init(ctx, token, handler);
    }

    /**
     * Each call runs one poll of the core's network manager.
     */
    public void update() {
        mCore.update();
    }

    public void updateChannel(String cid, Map<String, String> props, UpdateChannelInfoHandler cb) {
        mCore.updateChannel(cid, props, cb);
    }

    public void updateChannelInfo(String cid, Map<String, String> props, String sticky, UpdateChannelInfoHandler cb) {
        mCore.updateChannelInfo(cid, props, sticky, cb);
    }

    public void updateChannelName(String cid, String name, UpdateChannelNameHandler cb) {
        mCore.updateChannelName(cid, name, cb);
    }

    public void updateUser(UserEntity userEntity, UpdateUserHandler cb) {
        mCore.updateUser(userEntity, cb);
    }

    /**
     * Uploads go straight to the message logic with the application context and are not tracked by
     * request id.
     */
    public void upload(String id, String mimeType, Uri uri, UploadHandler handler) {
        mCore.upload(id, mimeType, uri, handler);
    }

    public void upload(String id, String mimeType, String path, UploadHandler handler) {
        mCore.upload(id, mimeType, path, handler);
    }

    /**
     * Creates a private channel with the listed users, tagged with the account id from setup.
     */
    public void createChannel(List<String> uids, ChannelCreateHandler cb) {
        mCore.createChannel(uids, cb);
    }

    public void createChannel(String uid, ChannelCreateHandler cb) {
        // A list of capacity one wraps the single uid so the list-based private-channel path can
        // be reused.
        List<String> uids = new ArrayList<>(1);
        uids.add(uid);
        mCore.createChannel(uids, cb);
    }
}

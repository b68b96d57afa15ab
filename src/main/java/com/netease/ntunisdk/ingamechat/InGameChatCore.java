/*
 * Holds the chat SDK's shared state and turns public calls into requests, then routes server
 * replies back to the callers. Each request registers its callback under a fresh RpcId in a
 * SparseArray and hands the id to a business object (channel, message, user, mail), which sends it
 * through the shared NetManager. handleBizResponse reads the reply's rpc id. Id 0 means a server
 * push, which goes to the push handlers. Any other id finds the pending callback, lets the first
 * request handler that accepts the command process it, and drops the entry. mSdkStatus tracks the
 * lifecycle: init sets 1, disconnect keeps 1 and exit resets it to 0; connect refuses to run
 * unless it is 1.
 */
package com.netease.ntunisdk.ingamechat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.ntunisdk.ingamechat.biz.BaseBiz;
import com.netease.ntunisdk.ingamechat.biz.ChannelBiz;
import com.netease.ntunisdk.ingamechat.biz.MailBiz;
import com.netease.ntunisdk.ingamechat.biz.MessageBiz;
import com.netease.ntunisdk.ingamechat.biz.PushBiz;
import com.netease.ntunisdk.ingamechat.biz.PushMailBiz;
import com.netease.ntunisdk.ingamechat.biz.UserBiz;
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
import com.netease.ntunisdk.ingamechat.models.TokenInfo;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.RpcId;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;
import com.netease.ntunisdk.ingamechat.net.lobby.ResponseBody;
import com.netease.ntunisdk.ingamechat.tools.NetUtil;
import com.netease.ntunisdk.ngnetcore.NetCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InGameChatCore {
    static {
        // Loads the native network library when the class is first initialised, before any
        // instance or NetCore call.
        System.loadLibrary("unisdksocialnetcore");
    }

    private static volatile InGameChatCore instance = null;
    /**
     * 0 before init or after exit, 1 after a successful init or a disconnect; connect only
     * proceeds at 1.
     */
    private int mSdkStatus;
    private NetManager mNetManager;
    private UserEntity mUserEntity;
    /**
     * Holds secure params set before a token exists; init applies and clears them.
     */
    private String mTmpSecureParams;
    private TokenInfo mTokenInfo;
    private Context mContext;
    private ConnectHandler mConnectHandler;

    private ChannelHandler mChannelHandler;
    private MailHandler mMailHandler;
    private UserHandler mUserHandler;
    private ReConnectHandler mReconnectHandler;
    private ServerErrorHandler mServerErrorHandler;
    /**
     * Maps an rpc id to the callback waiting for that reply; handleBizResponse removes the entry
     * once the reply is routed.
     */
    private SparseArray mResultHandlers;
    /**
     * Only request/response business objects are listed here; the two push objects are checked
     * separately for rpc id 0.
     */
    private List<BaseBiz> mRequestBizList;
    private ChannelBiz mChannelBiz;
    private MessageBiz mMessageBiz;
    private UserBiz mUserBiz;
    private MailBiz mMailBiz;
    private PushBiz mPushBiz;
    private PushMailBiz mPushMailBiz;

    private InGameChatCore() {
        mResultHandlers = new SparseArray();
        mRequestBizList = new ArrayList <BaseBiz>();
        mNetManager = new NetManager();
        initBiz();
    }

    /**
     * The callback is stored before the request is sent, so even a very fast reply finds it by id.
     */
    private RpcId addHandler(Object handler) {
        RpcId rid = new RpcId();
        mResultHandlers.put(rid.getRpcId(), handler);
        return rid;
    }

    public static InGameChatCore getInstance() {
        if (instance == null) {
            synchronized (InGameChatCore.class) {
                if (instance == null) {
                    instance = new InGameChatCore();
                }
            }
        }

        return instance;
    }

    /**
     * List order decides dispatch: handleBizResponse stops at the first object whose canHandle
     * accepts the command.
     */
    private void initBiz() {
        mChannelBiz = new ChannelBiz(mNetManager);
        mRequestBizList.add(mChannelBiz);

        mMessageBiz = new MessageBiz(mNetManager);
        mRequestBizList.add(mMessageBiz);

        mUserBiz = new UserBiz(mNetManager);
        mRequestBizList.add(mUserBiz);

        mMailBiz = new MailBiz(mNetManager);
        mRequestBizList.add(mMailBiz);

        mPushBiz = new PushBiz(mNetManager);
        mPushMailBiz = new PushMailBiz(mNetManager);
    }

    public void connect(ConnectHandler cb) {
        if (mSdkStatus != 1) {
            L.e("not init");
            return;
        }

        // The handler is only stored when a connection is actually attempted; offline callers get
        // onDisconnected directly.
        if (NetUtil.isNetworkAvailable(mContext)) {
            mConnectHandler = cb;
            mNetManager.connect();
        } else {
            cb.onDisconnected();
        }
    }

    public void createChannel(List<String> uids, boolean type, String name, Map<String, String> props, ChannelCreateHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.createChannel(uids, type, name, props, rid);
    }

    public void disconnect() {
        mNetManager.disconnect();
        // Status goes back to 1 rather than 0, since the token and init state are kept.
        setSdkStatus(1);
    }

    public void enterChannel(String id, List<String> uids, EnterChannelHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.enterChannel(id, uids, rid);
    }

    public void exit() {
        mNetManager.exit();
        mUserEntity = null;
        mTokenInfo = null;
        mTmpSecureParams = null;
        // Status 0 makes connect refuse until init runs again.
        setSdkStatus(0);
    }

    public void extendSendData(int cmd, String param, ExtendSendDataHandler cb) {
        RpcId rid = addHandler(cb);
        try {
            mNetManager.request(cmd, new JSONObject(param), rid);
        } catch (Exception e) {
            L.e("EXTEND", "[extendSendData] :: " + e.getMessage());
        }
    }

    public void fetchUnReadChannel(long timestamp, FetchUnReadChannelHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.fetchUnreadChannel(timestamp, rid);
    }

    public void getChannel(int offset, int limit, ChannelListHandler cb) {
        RpcId rid = addHandler(cb);
        // mTokenInfo is only set by init, so this needs a successful init first.
        mChannelBiz.getChannelList(offset, limit, mTokenInfo.aid, rid);
    }

    public void getChannelInfo(String cid, ChannelInfoHandler cb) {
        // An empty cid returns without registering or calling cb.
        if (TextUtils.isEmpty(cid))
            return;
        RpcId rid = addHandler(cb);
        // getChannelInfo, getChannelMessageList and getMember all send this request. They differ
        // only in seq and in the callback object handed back to the biz on reply.
        mChannelBiz.getChannelInfo(mTokenInfo.aid, cid, 0L, rid);
    }

    public void getChannelMessageList(String cid, long seq, MessageListQueryHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.getChannelInfo(mTokenInfo.aid, cid, seq, rid);
    }

    public ConnectHandler getConnectHandler() {
        return mConnectHandler;
    }

    public void getFilepickerToken(String ak, String filename, GetFPTokenHandler cb) {
        RpcId rid = addHandler(cb);
        mMessageBiz.getFilePickerToken(mTokenInfo.aid, ak, filename, rid);
    }

    public void getMailList(int type, long timestamp, GetMailListHandler cb) {
        RpcId rid = addHandler(cb);
        mMailBiz.getMailList(type, timestamp, rid);
    }

    public void getMember(String id, GetMemberHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.getChannelInfo(mTokenInfo.aid, id, 0L, rid);
    }

    public NetManager getNetManager() {
        return mNetManager;
    }

    public ReConnectHandler getReconnectHandler() {
        return mReconnectHandler;
    }

    public void getUser(String uid, GetUserHandler cb) {
        if (TextUtils.isEmpty(uid))
            return;
        RpcId rid = addHandler(cb);
        mUserBiz.getUser(uid, rid);
    }

    public UserEntity getUserEntity() {
        return mUserEntity;
    }

    public void getUserList(List<String> uids, GetUserListHandler cb) {
        // A null or empty list returns without a callback.
        if (uids == null || uids.size() == 0)
            return;
        RpcId rid = addHandler(cb);
        mUserBiz.getUserList(uids, rid);
    }

    /**
     * A null response means it could not be parsed and is reported as 10007 to the server-error
     * handler. Replies with rpc id 0 are pushes. Other ids go to their registered callback:
     * extendSendData callbacks get the raw reply, all others go through the request handlers.
     */
    public void handleBizResponse(Response response) {
        if (response == null) {
            if (mServerErrorHandler != null) {
                mServerErrorHandler.onServerError(10007, "parseerror");
            }
            return;
        }
        L.d("biz", response.toString());
        int cmd = response.body.cmd;

        // Command 0 with a non-zero error code is a connection-level error, not a reply to any one
        // request.
        if (cmd == 0 && response.header.errorcode != 0) {
            if (mServerErrorHandler != null) {
                mServerErrorHandler.onServerError(response.getErrorcode(), response.getErrormsg());
            }
            return;
        }

        // try parse result
        int rpcid = 0;

        // An empty or non-numeric rpcid leaves rpcid at 0, so the response is treated as a push.
        String rid = response.header.rpcid;
        if (!TextUtils.isEmpty(rid)) {
            try {
                rpcid = Integer.parseInt(rid);
            } catch (Exception e) {
            }
        }

        //inner push
        if (rpcid == 0) {
            // PushBiz is asked first; a command that neither push object accepts is dropped
            // silently.
            if (mPushBiz.canHandle(cmd)) {
                mPushBiz.handleResponse(cmd, response, mChannelHandler);
            } else if (mPushMailBiz.canHandle(cmd)) {
                mPushMailBiz.handleResponse(cmd, response, mMailHandler);
            }
            return;
        }

        // parseInt can yield negative ids, which are ignored.
        if (rpcid <= 0) {
            return;
        }

        Object callback = mResultHandlers.get(rpcid);
        // An id that was never registered or was already answered is ignored, so a duplicate reply
        // is dropped.
        if (callback == null) {
            return;
        }

        boolean handled = false;

        // extendSendData
        if (callback instanceof ExtendSendDataHandler) {
            ExtendSendDataHandler handler = (ExtendSendDataHandler) callback;
            ResponseBody body = response.body;
            // Extend callers see the server's command as sent, since this runs before the
            // decrement below.
            handler.onResult(body.cmd, body.payload, response.getErrorcode(), response.getErrormsg());
            handled = true;
        }

        // CMD needed -1
        cmd--;

        if (!handled) {
            for (BaseBiz biz : mRequestBizList) {
                if (biz.canHandle(cmd)) {
                    biz.handleResponse(cmd, response, callback);
                    handled = true;
                    break;
                }
            }
        }

        // Removed whether or not a handler accepted the command, so each rpc id is answered at
        // most once.
        mResultHandlers.remove(rpcid);
    }

    public void init(Context ctx, String token, SetUpHandler handler) {
        // Keeps the application context, which lives as long as the process, instead of the
        // caller's context.
        mContext = ctx.getApplicationContext();
        mTokenInfo = TokenInfo.parseToken(token);
        if (mTokenInfo == null) {
            // 10002 reports an unparsable token; status stays unchanged and the net manager is not
            // initialised.
            handler.onResult(10002);
            return;
        }
        //1.init netmanager
        mNetManager.init(mContext, mTokenInfo);
        //2.apply secure params set before init
        if (!TextUtils.isEmpty(mTmpSecureParams)) {
            // The token now exists, so the held params go through the normal path and are then
            // cleared.
            setSecureParams(mTmpSecureParams);
            mTmpSecureParams = null;
        }

        mSdkStatus = 1;
        handler.onResult(0);
    }

    public void kickMember(String id, List<String> uids, KickMemberHandler handler) {
        RpcId rid = addHandler(handler);
        mChannelBiz.kickMember(id, uids, rid);
    }

    public void leaveChannel(String cid, ChannelLeaveHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.leaveChannel(cid, mTokenInfo.aid, rid);
    }

    public void login(UserEntity userEntity, LoginHandler cb) {
        // The entity is stored before the request; the login call itself takes only the rpc id.
        this.mUserEntity = userEntity;
        RpcId rid = addHandler(cb);
        mUserBiz.login(rid);
    }

    public void markRead(String cid, long seq, ReadMessageHandler cb) {
        RpcId rid = addHandler(cb);
        mMessageBiz.readMessage(mTokenInfo.aid, cid, seq, rid);
    }

    public void markReceived(String cid, long seq, ReceivedMessageHandler cb) {
        RpcId rid = addHandler(cb);
        mMessageBiz.recvMessage(mTokenInfo.aid, cid, seq, rid);
    }

    public void sendMessage(String id, String body, int type, String ext, String content, boolean push, String uid, MessageHandler cb) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        // String.length counts UTF-16 chars: a body of 4001 chars gets 40041 and no request; 4000
        // chars is sent.
        if (body.length() > 4000) {
            cb.onResult(false, "", 40041, "Message body too long");
            return;
        }
        RpcId rid = addHandler(cb);
        mMessageBiz.sendMessage(id, body, type, ext, content, push, uid, rid);
    }

    public void setChannelHandler(ChannelHandler channelHandler) {
        mChannelHandler = channelHandler;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setMailHandler(MailHandler mailHandler) {
        mMailHandler = mailHandler;
    }

    public void setReconnectHandler(ReConnectHandler reconnectHandler) {
        mReconnectHandler = reconnectHandler;
    }

    public void setSdkStatus(int state) {
        mSdkStatus = state;
    }

    public void setSecureParams(String params) {
        if (mTokenInfo == null) {
            // No token yet, so only the latest params are kept; a second call overwrites the
            // first.
            mTmpSecureParams = params;
        } else {
            // Once a token exists, params are passed to the native layer only when the token has
            // rc4 set; otherwise they are discarded.
            if (mTokenInfo.rc4) {
                NetCore.netCoreSetSecure(1, params, params.length());
            }
        }
    }

    public void setServerErrorHandler(ServerErrorHandler serverErrorHandler) {
        mServerErrorHandler = serverErrorHandler;
    }

    public void setUserEntity(UserEntity entity) {
        mUserEntity = entity;
    }

    public void setUserHandler(UserHandler userHandler) {
        mUserHandler = userHandler;
    }

    public void update() {
        // One poll per update call.
        if (mNetManager != null) {
            mNetManager.netPoll();
        }
    }

    public void updateChannel(String cid, Map<String, String> props, UpdateChannelInfoHandler cb) {
        RpcId rid = addHandler(cb);
        // The plain update request goes through ensureChannel, unlike updateChannelInfo, which
        // also sends sticky.
        mChannelBiz.ensureChannel(cid, props, rid);
    }

    public void updateChannelInfo(String cid, Map<String, String> props, String sticky, UpdateChannelInfoHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.updateChannelInfo(cid, props, sticky, rid);
    }

    public void updateChannelName(String cid, String name, UpdateChannelNameHandler cb) {
        RpcId rid = addHandler(cb);
        mChannelBiz.renameChannel(cid, name, rid);
    }

    public void updateUser(UserEntity userEntity, UpdateUserHandler cb) {
        // A null entity returns with no callback and keeps the stored user.
        if (userEntity == null)
            return;
        this.mUserEntity = userEntity;
        RpcId rid = addHandler(cb);
        mUserBiz.updateUser(mUserEntity, rid);
    }

    public void upload(String id, String filename, Uri uri, UploadHandler handler) {
        // Uploads skip the rpc-id registry; the handler goes to the message logic directly.
        mMessageBiz.upload(mContext, id, filename, uri, handler);
    }

    public void upload(String id, String filename, String path, UploadHandler handler) {
        mMessageBiz.upload(mContext, id, filename, path, handler);
    }

    public void createChannel(List<String> uids, ChannelCreateHandler handler) {
        RpcId rid = addHandler(handler);
        // Unlike the five-argument createChannel, this path sends only the users and the account
        // id from the token.
        mChannelBiz.createPrivateChannel(mTokenInfo.aid, uids, rid);
    }
}

/*
 * Connects NetCore to the chat core. init must run first: it installs the callback, starts NetCore
 * and builds the timeout manager, the keep-alive manager and a request header holding aid and
 * token. request() serialises a call, starts its timeout timer and sends it on the current
 * connection, or answers at once with a synthetic "disconnected" response when there is none.
 * Incoming data is parsed, the stream id is recorded, replies whose timer already fired are
 * dropped, and heartbeat replies are routed to KeepAliveManager. Everything else goes to the core.
 */
package com.netease.ntunisdk.ingamechat.net;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.InGameChatCore;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.TokenInfo;
import com.netease.ntunisdk.ingamechat.net.lobby.Request;
import com.netease.ntunisdk.ingamechat.net.lobby.RequestBody;
import com.netease.ntunisdk.ingamechat.net.lobby.RequestHeader;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;
import com.netease.ntunisdk.ingamechat.net.lobby.ResponseBody;
import com.netease.ntunisdk.ingamechat.net.lobby.ResponseHeader;
import com.netease.ntunisdk.ngnetcore.NetCore;
import com.netease.ntunisdk.ngnetcore.NetCoreCallback;

import org.json.JSONObject;

public class NetManager {
    private KeepAliveManager mKeepAliveManager;
    private TokenInfo mTokenInfo;
    private RequestHeader mRequestHeader;
    private TimeoutManager mTimeoutManager;
    //连接的回调代理类
    private NetCoreCallback mNetCoreCallback = new NetCoreCallback() {

        @Override
        public void onClose(int connectId) {
            // Connection events carry the NetCore id, and KeepAliveManager filters them against
            // its current id.
            mKeepAliveManager.onClose(connectId);
        }

        @Override
        public void onConnect(int connectId) {
            mKeepAliveManager.onConnect(connectId);
        }

        @Override
        public void onRecv(String data) {
            L.d("Recv : " + data);
            // Unparseable data still reaches the core, as a null response.
            Response response = Response.build(data);
            if (response == null) {
                InGameChatCore.getInstance().handleBizResponse(null);
                return;
            }
            // The stream id is saved before the timeout check, so even a late reply updates the
            // header used by later requests.
            if (!TextUtils.isEmpty(response.header.streamid)) {
                L.d("##setStreamid : " + response.header.streamid);
                mRequestHeader.setStreamid(response.header.streamid);
            }
            // A reply whose timer already fired is dropped, because the core has already received
            // a Timeout response for that rpcid.
            if (mTimeoutManager.checkResponseTimeout(response)) {
                return;
            }
            String rpcid = response.header.rpcid;
            int cmd = response.body.cmd;
            // Heartbeat replies are identified by rpcid "0" plus cmd 156, the keep-alive cmd plus
            // one.
            if (String.valueOf(0).equals(rpcid) && cmd == KeepAliveManager.CMD_KEEPALIVE + 1) {
                mKeepAliveManager.onRecvHearts();
                return;
            }
            InGameChatCore.getInstance().handleBizResponse(response);
        }
    };

    //创建未连接事件回调
    private Response buildDisconnectedResponse(RpcId rpcId, int cmd) {
        // The reply cmd is the request cmd plus one, matching real replies; for example, a request
        // with cmd 155 yields 156.
        Response response = new Response();
        ResponseHeader header = response.header;
        header.errorcode = 0x271b;//10011
        header.errormsg = "disconnected";
        header.rpcid = String.valueOf(rpcId.getRpcId());
        ResponseBody body = response.body;
        body.cmd = cmd + 1;
        return response;
    }

    /**
     * The callback is assigned before netCoreInit, and the keep-alive manager is created here, so
     * connect, disconnect and request all depend on init having run.
     */
    public void init(Context context, TokenInfo tokenInfo) {
        mTokenInfo = tokenInfo;
        NetCore.netCoreCallback = mNetCoreCallback; //设置连接的回调
        NetCore.netCoreInit();
        mTimeoutManager = new TimeoutManager();
        mKeepAliveManager = new KeepAliveManager(context, tokenInfo);
        mRequestHeader = new RequestHeader();
        mRequestHeader.setAid(mTokenInfo.aid);
        mRequestHeader.setToken(mTokenInfo.token);
    }

    public void connect() {
        mKeepAliveManager.connect();
    }

    public void disconnect() {
        if (mKeepAliveManager != null) {
            mKeepAliveManager.disconnect();
        }
    }

    public void netPoll() {
        NetCore.netCorePoll();
    }


    /**
     * When disconnected, no timer is started and nothing is sent. The synthetic response is
     * delivered synchronously on the caller's thread.
     */
    public void request(int cmd, JSONObject params, RpcId rpcId) {
        int connectId = mKeepAliveManager.getConnectId();
        if (connectId == 0) {
            InGameChatCore.getInstance().handleBizResponse(buildDisconnectedResponse(rpcId, cmd));
            return;
        }
        JSONObject header = mRequestHeader.toJson(rpcId);
        JSONObject body = new RequestBody(cmd, params).toJson();
        String req = new Request(header, body).toString();
        L.d("cmd["+cmd +"] : " + req);
        // The timer is registered before sending. A reply arriving before registration would find
        // no timer, and the timer would later report a Timeout anyway.
        mTimeoutManager.handleTimeout(String.valueOf(rpcId.getRpcId()), cmd);
        NetCore.netCoreSendData(connectId, req, req.length(), true);
    }

    public void startHeart() {
        if (mKeepAliveManager != null) {
            mKeepAliveManager.startHeart();
        }
    }
    /**
     * Disconnecting first stops the reconnect loop, the heartbeat and the receiver before NetCore
     * is shut down.
     */
    public void exit() {
        disconnect();
        NetCore.netCoreShutdown();
    }
}

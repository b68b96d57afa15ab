/*
 * Base for lobby command groups; a subclass claims commands through canHandle and decodes them in
 * handleResponse.
 */
package com.netease.ntunisdk.ingamechat.biz;

import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

/**
 * One group of lobby commands: it sends their requests through the NetManager and turns their
 * responses into calls on the handler that was registered with the request.
 */
public abstract class BaseBiz {
    /**
     * Shared connection manager that subclasses send their requests through.
     */
    protected NetManager mNetManager;

    public BaseBiz(NetManager netManager) {
        mNetManager = netManager;
    }

    /**
     * Whether this biz owns the command; for replies the core passes the request command.
     */
    public abstract boolean canHandle(int cmd);

    public abstract void handleResponse(int cmd, Response response, Object extra);
}

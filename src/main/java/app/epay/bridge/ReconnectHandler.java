/*
 * On a reconnect with status 2 only, requests unread channels from ts 0. Whatever the fetch
 * reports, it then posts UnreadReconnectNotifier to the main thread to tell Flutter. Other status
 * values are ignored.
 */
package app.epay.bridge;

import app.util.HandlerUtils;

import com.netease.ntunisdk.ingamechat.InGameChatClient;
import com.netease.ntunisdk.ingamechat.handlers.FetchUnReadChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReConnectHandler;

public final class ReconnectHandler implements ReConnectHandler {
    ReconnectHandler() {
    }

    @Override
    public void onReConnect(int statue) {
        if (statue == 2) {
            InGameChatClient.getInstance().fetchUnReadChannel(0, new FetchUnReadChannelHandler() {
                @Override
                public void onResult(String fetchId, long ts, int errorCode, String errorMsg) {
                    // errorCode is not checked, so Flutter is notified even when the fetch fails.
                    HandlerUtils.getMainHandler().post(UnreadReconnectNotifier.INSTANCE);
                }
            });
        }
    }
}

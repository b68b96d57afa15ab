/*
 * Logs each server error code and message reported by the chat client under the "chat" tag.
 * ImRouter.initClient registers its single instance.
 */
package app.epay.bridge;

import com.netease.cbgbase.common.Logger;
import com.netease.ntunisdk.ingamechat.handlers.ServerErrorHandler;

final class ServerErrorLogger implements ServerErrorHandler {
    public static final ServerErrorLogger INSTANCE = new ServerErrorLogger();
    @Override
    public final void onServerError(int code, String message) {
        Logger.log("chat", "onServerError--" + code + "----" + message);
    }
}

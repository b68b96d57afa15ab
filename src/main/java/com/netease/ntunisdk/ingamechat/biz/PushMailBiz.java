/*
 * Handles the server's mail push command, logging the payload and passing the parsed mail to a
 * registered MailHandler.
 */
package com.netease.ntunisdk.ingamechat.biz;

import com.netease.ntunisdk.ingamechat.handlers.MailHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.MailInfo;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import org.json.JSONObject;

/**
 * Dispatches server-pushed mail, {"mail": MailInfo}, to the MailHandler.
 */
public class PushMailBiz extends BaseBiz {
    private static final String TAG = "push";
    /**
     * The only command this biz claims in canHandle.
     */
    public static final int C_CMD_ONRECVMAIL = 178;

    public PushMailBiz(NetManager netManager) {
        super(netManager);
    }

    @Override
    public boolean canHandle(int cmd) {
        return cmd == C_CMD_ONRECVMAIL;
    }

    @Override
    public void handleResponse(int cmd, Response resp, Object obj) {
        JSONObject respJson = resp.getPayloadJson();
        L.d(TAG, "[onMailReceived] recv :\n" + respJson.toString());
        // Without a registered handler the mail is only logged; the handler must be a MailHandler
        // or the cast throws ClassCastException, and a payload without "mail" gives MailInfo a
        // null object.
        if (obj != null) {
            ((MailHandler) obj).onMailReceived(new MailInfo(respJson.optJSONObject("mail")));
        }
    }
}

/*
 * Sends a mail-list request under one command id and turns its reply into a GetMailListHandler
 * callback. getMailList builds a body with "limit" and "before_time", logs it and passes it to the
 * shared NetManager, logging any exception instead of reporting it. handleResponse forwards only
 * that command to the parser, which reads count, nextCursor and a "data" array when the error code
 * is 0.
 */
package com.netease.ntunisdk.ingamechat.biz;

import com.netease.ntunisdk.ingamechat.handlers.GetMailListHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.MailInfo;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.RpcId;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件相关
 */
public class MailBiz extends BaseBiz {

    private static final String TAG = "mail";

    // cmd
    private static final int CMD_GETMAILLIST = 175;

    public MailBiz(NetManager netManager) {
        super(netManager);
    }


    @Override
    public boolean canHandle(int cmd) {
        // Only CMD_GETMAILLIST is claimed, matching the single case in handleResponse.
        return cmd == CMD_GETMAILLIST;
    }

    /*
     * {@code
     * {
     *     "limit":200,
     *     "before_time": 1615867180
     * }
     * }
     */
    public void getMailList(int limit, long beforeTime, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("limit", limit);
            root.put("before_time", beforeTime);

            L.d(TAG, "[getMailList] send :\n" + root.toString());
            mNetManager.request(CMD_GETMAILLIST, root, rpcId);

        } catch (Exception e) {
            L.e(TAG, "[getMailList] :: " + e.getMessage());
        }
    }

    @Override
    public void handleResponse(int cmd, Response rsp, Object extra) {

        // Any other command id is ignored without a callback.
        if (cmd == CMD_GETMAILLIST) {
            getMailListResponse(rsp, extra);
        }
    }

    /*
    {
    "count": 10,
    "nextCursor": 10,
    "data":[
        MailInfo
    ]
    }
    */
    private void getMailListResponse(Response rsp, Object extra) {
        GetMailListHandler handler = (GetMailListHandler) extra;
        int error = rsp.getErrorcode();
        int count = 0;
        int cursor = 0;
        List<MailInfo> infos = null;
        // On a nonzero error code the handler gets infos null and count and cursor 0.
        if (error == 0) {
            JSONObject payload = rsp.getPayloadJson();
            L.d(TAG, "[getMailList] recv :\n" + payload.toString());

            count = payload.optInt("count");
            cursor = payload.optInt("nextCursor");

            JSONArray array = payload.optJSONArray("data");
            // infos stays null when "data" is missing or empty. Otherwise every array position
            // becomes one MailInfo, with no filtering, so the list length equals the array length.
            int len = array == null ? 0 : array.length();
            if ( len > 0 ) {
                infos = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    infos.add(new MailInfo(obj));
                }
            }
        }

        handler.onResult(infos, count, cursor, error, rsp.getErrormsg());
    }
}

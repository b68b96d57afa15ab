/*
 * Checks a lobby server response for error codes and chooses who handles them. A response with a
 * positive header rpcid goes back to the caller, with any header error copied into its body. Any
 * other response with an error in header or body is reported to
 * HandlerContainer.serverErrorHandler and yields null. Unparseable input is reported as
 * PARSEDATA_ERRORCODE and also yields null.
 */
package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.ClientConfig;
import com.netease.ntunisdk.ingamechat.constant.ErrorCode;
import com.netease.ntunisdk.ingamechat.handlers.HandlerContainer;
import com.netease.ntunisdk.ingamechat.tools.LogUtils;

import org.json.JSONObject;

public class LobbyResponse {
    public static String checkErrorCode(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject header = jsonObject.optJSONObject("header");
            int headerErrorCode = header.optInt("errorcode");
            String headerErrormsg = header.optString("errormsg");
            int rpcid = header.optInt("rpcid");
            if (rpcid > 0) {
                if (headerErrorCode != 0) {
                    JSONObject bodyJsonObject = jsonObject.optJSONObject("body");
                    // A header of {"rpcid":5,"errorcode":3,"errormsg":"x"} comes back with body
                    // errorcode 3 and errormsg "x"; a missing body throws here and ends in the
                    // parse-error path.
                    bodyJsonObject.put("errorcode", headerErrorCode);
                    bodyJsonObject.put("errormsg", headerErrormsg);
                    return jsonObject.toString();
                } else {
                    return response;
                }

            } else {
                if (headerErrorCode != 0) {
                    HandlerContainer.serverErrorHandler.onServerError(
                            headerErrorCode, headerErrormsg);
                    // A null return means the error has already gone to the handler.
                    return null;
                } else {
                    JSONObject body = jsonObject.optJSONObject("body");
                    int errorCode = body.optInt("errorcode");
                    String errorMsg = body.optString("errormsg");
                    if (errorCode != 0) {
                        HandlerContainer.serverErrorHandler
                                .onServerError(errorCode, errorMsg);
                        return null;
                    }
                    return response;
                }
            }
        } catch (Exception e) {
            LogUtils.e(ClientConfig.DEBUG_TAG, "checkErrorCode Exception >> " + e.getMessage());
            HandlerContainer.serverErrorHandler.onServerError(
                    ErrorCode.PARSEDATA_ERRORCODE, "解析服务器数据出错");
        }
        return null;
    }
}

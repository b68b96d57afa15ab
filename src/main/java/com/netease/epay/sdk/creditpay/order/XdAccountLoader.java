/*
 * Loads the user's XD account info in two steps: device registration through
 * CreditPayDeviceRegistrar, then a get_XD_account_info request using the session ID that
 * registration returns. The channel, channel type and init params given to the constructor feed
 * both steps. Each outcome, success or failure, is sent as an EpayEvent with biz type 920 through
 * CreditPayResultDispatcher. Calling load starts the chain; the constructor only prepares it.
 */
package com.netease.epay.sdk.creditpay.order;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayInitParams;
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.device.CreditPayDeviceRegistrar;
import com.netease.epay.sdk.creditpay.model.AccountStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class XdAccountLoader {

    private CreditPayDeviceRegistrar registrar;

    private String channel;
    private String channelType;
    private CreditPayInitParams initParams;

    private String errorCode;
    private String errorDesp;

    public XdAccountLoader(Context mContext, CreditPayInitParams initParams, String channel, String channelType) {
        this.channel = channel;
        this.channelType = channelType;
        this.initParams = initParams;

        // A registration failure ends the chain with a failed 920 event carrying the registrar's
        // retcode and retdesc. A success moves on to queryAccountInfo with the session ID.
        registrar = new CreditPayDeviceRegistrar(mContext, new CreditPayDeviceRegistrar.CreditPayCallback() {
            @Override
            public void onSuccess(String sessionId, String extraData) {
                queryAccountInfo(sessionId);
            }

            @Override
            public void onFailure(NewBaseResponse errorResponse) {
                EpayEvent event = new EpayEvent();
                event.biztype = 920;
                event.isSucc = false;
                event.code = errorResponse.retcode;
                event.desp = errorResponse.retdesc;
                postEvent(event);
            }
        }, initParams);
    }

    public void load() {
        if (registrar != null) {
            registrar.registerDevice();
        } else {
            EpayEvent event = new EpayEvent();
            event.biztype = 920;
            event.isSucc = false;
            event.code = errorCode;
            event.desp = errorDesp;
            postEvent(event);
        }
    }

    private void queryAccountInfo(String sessionId) {
        JSONObject commonParams = new CreditPayCommonParams().buildParams();
        LogicUtil.jsonPut(commonParams, "channel", channel);
        LogicUtil.jsonPut(commonParams, "channelType", channelType);
        LogicUtil.jsonPut(commonParams, "sessionId", sessionId);
        LogicUtil.jsonPut(commonParams, "appPlatformId", initParams.getAppPlatformId());
        // The same app platform ID is sent under both appPlatformId and platformId.
        LogicUtil.jsonPut(commonParams, "platformId", initParams.getAppPlatformId());

        HttpClient.startRequest("get_XD_account_info.htm", commonParams, false, null, new NetCallback<AccountStatus>() {
            // Holds the raw xdAccountInfo object captured from the response body, so the parsed
            // account info can also carry its original JSON.
            private JSONObject rawJson;

            @Override
            public AccountStatus onBodyJson(String body) {
                // If the body is not valid JSON, or has no xdAccountInfo object, rawJson stays or
                // becomes null. Normal parsing still runs through the parent method.
                try {
                    rawJson = new JSONObject(body);
                    rawJson = rawJson.optJSONObject("xdAccountInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.onBodyJson(body);
            }

            @Override
            public void success(FragmentActivity activity, AccountStatus response) {
                handleStatus(activity, response);
            }

            public void handleStatus(FragmentActivity activity, AccountStatus accountStatus) {
                // A response with no account info becomes a local -101 failure routed through
                // parseFailureBySelf, so both cases post exactly one 920 event.
                if (accountStatus != null && accountStatus.xdAccountInfo != null) {
                    accountStatus.xdAccountInfo.originalJsonObject = rawJson;
                    EpayEvent event = new EpayEvent();
                    event.isSucc = true;
                    event.biztype = 920;
                    event.obj = accountStatus.xdAccountInfo;
                    postEvent(event);
                } else {
                    NewBaseResponse response = new NewBaseResponse("-101", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa");
                    parseFailureBySelf(response);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse errorResponse) {
                EpayEvent event = new EpayEvent();
                event.biztype = 920;
                // The event is marked successful only if the retcode is "000000". A synthesized
                // -101 or any server error code posts a failed event with that code and
                // description.
                event.isSucc = "000000".equals(errorResponse.retcode);
                event.code = errorResponse.retcode;
                event.desp = errorResponse.retdesc;
                postEvent(event);
                return true;
            }
        });
    }

    /**
     * Every result of this loader goes through this single dispatch point.
     */
    private void postEvent(EpayEvent event) {
        CreditPayResultDispatcher.dispatchResult(event);
    }
}

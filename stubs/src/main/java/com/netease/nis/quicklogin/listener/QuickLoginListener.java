// Stand-in for the operator one-tap sign-in SDK (QuickLogin), a sign-in service that is not rebuilt:
// the listener of its number and token requests, as QuickLoginListenerWrapper implements it.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public interface QuickLoginListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);

    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, String msg);

    boolean onExtendMsg(JSONObject msg);
}

/*
 * Base for the presenters of the phone change screens: it holds the screen's activity and sends
 * requests through HttpClient with that activity. Subclasses check and build their own arguments;
 * the base parameters come from JsonBuilder. detach drops the activity, after which requests go
 * without one and failure toasts are skipped.
 */
package com.netease.epay.sdk.rephone.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/** The requests of a phone change screen; its activity is built with it (VerifyPhoneBaseActivity). */
public abstract class BasePresenter<A extends FragmentActivity> {
    protected A activity;

    public BasePresenter(A activity) {
        this.activity = activity;
    }

    /**
     * Each subclass decides which arguments it needs before building a request.
     */
    abstract boolean isValidArgs(String... args);

    JSONObject buildParams(String... args) {
        // The default ignores args and gives only the base fields; subclasses add their own.
        return new JsonBuilder().build();
    }

    protected void request(String url, JSONObject json, NetCallback<?> callback) {
        HttpClient.startRequest(url, json, true, activity, callback);
    }

    /** Sends an SMS code to phone for the phone change. */
    public void sendAuthCode(String phone, NetCallback<?> callback) {
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "phoneNo", phone);
        LogicUtil.jsonPut(json, "businessType", "modifyProtectPhone");
        request("send_auth_code.htm", json, callback);
    }

    void handleFailure(NewBaseResponse response) {
        // A detached presenter or a response with no text shows nothing.
        if (activity != null && response.retdesc != null) {
            ToastUtil.show(activity, response.retdesc);
        }
    }

    public void detach() {
        // Releases the activity so a request still running does not hold on to a closed screen.
        activity = null;
    }
}

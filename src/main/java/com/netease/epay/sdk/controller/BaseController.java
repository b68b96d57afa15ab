/*
 * Base of every routed controller: ControllerRouter builds a subclass, sets key and calls start,
 * and the subclass's events then reach deal. A part leaves through exit, which picks
 * exitByCallBack when a router caller gave a callback and exitSDK when none was given. Both exits
 * first take the controller out of the router.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;

import org.json.JSONObject;

/**
 * One running part of the SDK, started by ControllerRouter. It ends through exitByCallBack (its
 * result goes to the router caller's callback) or exitSDK (the flow ends at the EpayCallBack).
 */
public abstract class BaseController {
    public ControllerCallback callback;
    /**
     * Set by ControllerRouter.route only after construction, so it is still null inside a subclass
     * constructor; remove uses it to find this controller's entry.
     */
    protected String key;
    /**
     * Taken from BaseData when the controller is built; ControllerRouter.getTopBus and
     * getBusByCtrlKey hand this bus out to other code.
     */
    private final CustomerDataBus bus;
    /**
     * Never reset, so after the first end every later call to end is ignored for the controller's
     * whole life.
     */
    private boolean ended;

    public BaseController(JSONObject json, ControllerCallback callback) {
        this.callback = callback;
        this.bus = BaseData.getBus();
    }

    public void start(Context context) {
    }

    public abstract void deal(BaseEvent event);

    protected void onDestroy() {
    }

    public CustomerDataBus getBus() {
        return bus;
    }

    protected void exitByCallBack(ControllerResult result) {
        // If this controller is still registered under key, its onDestroy runs here, before
        // dealResult sees the result.
        ControllerRouter.remove(this);
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    /** Ends the part: to the router caller's callback, or without one at the SDK's exit. */
    protected void exit(BaseEvent event) {
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event));
        }
    }

    /** Ends the part once, by whichever of its ends (passed, failed, closed) comes first. */
    protected void end(BaseEvent event) {
        if (!ended) {
            ended = true;
            deal(event);
        }
    }

    /** Sends the part's one request and ends with the server's answer: success, or its code and message. */
    protected void endWithAnswer(String path, JSONObject json, Context context) {
        HttpClient.startRequest(path, json, true, context instanceof FragmentActivity ? (FragmentActivity) context : null,
                new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        // The success event carries the activity that the client reports, so
                        // whoever receives the result has a screen to continue on.
                        end(new BaseEvent(ErrorCode.SUCCESS, null, activity));
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        end(new BaseEvent(response.retcode, response.retdesc));
                        return true;
                    }
                });
    }

    protected void exitSDK(BaseEvent event) {
        ControllerRouter.remove(this);
        EpayEvent epayEvent = new EpayEvent();
        // biztype is 0 when CoreData.biz is unset, for example when no front-door flow has set a
        // business yet.
        epayEvent.biztype = CoreData.biz != null ? CoreData.biz.type() : 0;
        epayEvent.isSucc = event.isSuccess;
        epayEvent.code = event.code;
        epayEvent.desp = event.msg;
        // The part's code and msg become the event's code and desp, and ExitUtil.clearAll receives
        // the finished event.
        ExitUtil.clearAll(epayEvent);
    }
}

package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.core.CoreData;

import org.json.JSONObject;

/**
 * One running part of the SDK, started by ControllerRouter. It ends through exitByCallBack (its
 * result goes to the router caller's callback) or exitSDK (the flow ends at the EpayCallBack).
 */
public abstract class BaseController {
    public ControllerCallback callback;
    protected String key;
    private final CustomerDataBus bus;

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
        ControllerRouter.remove(this);
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    protected void exitSDK(BaseEvent event) {
        ControllerRouter.remove(this);
        EpayEvent epayEvent = new EpayEvent();
        epayEvent.biztype = CoreData.biz != null ? CoreData.biz.type() : 0;
        epayEvent.isSucc = event.isSuccess;
        epayEvent.code = event.code;
        epayEvent.desp = event.msg;
        ExitUtil.clearAll(epayEvent);
    }
}

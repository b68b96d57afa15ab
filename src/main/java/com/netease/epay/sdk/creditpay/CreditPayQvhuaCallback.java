/*
 * Adapts the shared Qvhua callback to credit-pay: exitQvhua turns the event into a success or
 * failure notice for the current bizType and then finishes the Activity, while onResult restores
 * the credit-pay response parser, reports failures and passes the event on to the subclass's
 * onBizResult.
 */
package com.netease.epay.sdk.creditpay;

import android.app.Activity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.core.QvhuaHelper;
import com.netease.epay.sdk.datac.ExpiredSoldierOver;

public abstract class CreditPayQvhuaCallback implements QvhuaHelper.QvhuaCallBack {

    private String qvhuaTag;

    public CreditPayQvhuaCallback(String tag){
        // Tags are prefixed, so tag "pay" is reported as "quhua_pay".
        qvhuaTag = "quhua_" + tag;
    }

    private void reportQvhuaFailure(EpayEvent epayEvent) {
        new ExpiredSoldierOver().baseParams(qvhuaTag, "hybird", epayEvent.code, epayEvent.desp).platformId(CreditPayState.platformId).sessionId(CreditPayState.sessionId).upload();
    }

    @Override
    public void exitQvhua(EpayEvent epayEvent, Activity activity) {
        // bizType is read here, before the dispatcher resets CreditPayState, so the event carries
        // the current value.
        if (epayEvent.isSucc) {
            CreditPayResultDispatcher.notifySuccess(CreditPayState.bizType);
        } else {
            CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType,epayEvent.code, epayEvent.desp);
        }
        // 判断是否需要finishActivity
        if(activity != null) {
            CreditPayCompat.finishActivity(activity);
        }
    }

    @Override
    public void onResult(EpayEvent epayEvent, String url) {
        // Set first, so later HTTP responses are parsed and reported by CreditPayResponseParser.
        HttpClient.setParseCallback(new CreditPayResponseParser());
        // A null event, a success and code "-100" are not reported; onBizResult still runs in
        // every case, possibly with a null event.
        if (epayEvent != null && !epayEvent.isSucc && !"-100".equals(epayEvent.code)) {
            reportQvhuaFailure(epayEvent);
        }
        onBizResult(epayEvent,url);
    }

    public abstract void onBizResult(EpayEvent epayEvent, String url);
}

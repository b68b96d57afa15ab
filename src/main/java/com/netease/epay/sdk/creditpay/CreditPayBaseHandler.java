/*
 * Gives credit-pay handlers one way to end a flow: finish the Activity when the context is one,
 * then hand the event to the result dispatcher.
 */
package com.netease.epay.sdk.creditpay;

import android.app.Activity;
import android.content.Context;

import com.netease.epay.sdk.base.event.EpayEvent;

public abstract class CreditPayBaseHandler {
    protected void onEventResult(Context context,EpayEvent result){
        //先关闭页面，再分发结果
        if(context != null && context instanceof Activity){
            CreditPayCompat.finishActivity((Activity) context);
        }
        CreditPayResultDispatcher.finishAll(result);
    }
}

/*
 * Delivers the final result of a credit-pay flow to the callback registered for its bizType.
 * Callers build a success or failure event, and finishAll then clears the static flow state,
 * cancels pending HTTP calls, hands the event over and detaches the Qvhua callback, in that order.
 */
package com.netease.epay.sdk.creditpay;

import android.util.SparseArray;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.QvhuaHelper;

public class CreditPayResultDispatcher {
    /**
     * Keyed by bizType; each type holds at most one callback, and registering again for the same
     * type replaces the earlier one.
     */
    private static SparseArray<EpayCallBack> callbacks = new SparseArray<>();

    public static void notifySuccess(int biztype){
        EpayEvent epayEvent = new EpayEvent();
        epayEvent.biztype = biztype;
        epayEvent.isSucc = true;
        // Success events always carry code "000000" and an empty description.
        epayEvent.code = "000000";
        epayEvent.desp = "";
        finishAll(epayEvent);
    }

    public static void notifyFailure(int biztype,String code,String desp){
        EpayEvent epayEvent = new EpayEvent();
        epayEvent.biztype = biztype;
        epayEvent.isSucc = false;
        epayEvent.code = code;
        epayEvent.desp = desp;
        finishAll(epayEvent);
    }

    public static void  finishAll(EpayEvent epayEvent){
        // State is cleared and requests are cancelled before dispatch, so code run inside the
        // callback sees reset values and no pending calls.
        CreditPayState.reset();
        HttpClient.cancelAll();
        dispatchResult(epayEvent);
        QvhuaHelper.getInstance(null).removeQvhuaCallBack();
    }

    public static void dispatchResult(EpayEvent epayEvent){
        EpayCallBack back = callbacks.get(epayEvent.biztype);
        if(back != null){
            // Removed before invoking, so each registration fires at most once, and a dispatch for
            // a type with no callback does nothing.
            callbacks.remove(epayEvent.biztype);
            back.result(epayEvent);
        }
    }

    /**
     * A null callback is ignored and leaves any existing registration in place.
     */
    public static synchronized void registerCallBack(int biztype,EpayCallBack callBack){
        if(callBack != null){
            callbacks.put(biztype,callBack);
        }
    }

}

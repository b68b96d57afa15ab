/*
 * Every public action funnels into redirect with a fixed command string; redirect stores the order
 * id on the shared bus, then a KylinRedirector asks the server and reports back through
 * KylinCallback. Results become an EpayEvent and go to whichever QvhuaCallBack is registered when
 * the answer arrives, so the callback is shared state read at answer time, not at call time.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerResult;

/**
 * The credit pay pages' way into the account steps (add a card, short password, face, identity)
 * and into credit pay and repayment: each asks the server where to go (redirect_kylin.htm with a
 * command) and ends in the QvhuaCallBack: onResult for an outcome, exitQvhua when the user leaves.
 */
public class QvhuaHelper {
    /**
     * One shared helper per process; all callers share its callBack field.
     */
    private static final QvhuaHelper instance = new QvhuaHelper();
    private QvhuaCallBack callBack;

    public interface QvhuaCallBack {
        void exitQvhua(EpayEvent event, Activity activity);

        void onResult(EpayEvent event, String url);
    }

    /** The one helper; a non-null callBack replaces the one before. */
    public static QvhuaHelper getInstance(QvhuaCallBack callBack) {
        // A null argument keeps the current callBack, so getInstance(null) just fetches the
        // helper.
        if (callBack != null) {
            instance.callBack = callBack;
        }
        return instance;
    }

    public void removeQvhuaCallBack() {
        callBack = null;
    }

    public void addCard(FragmentActivity activity, String uuid, String btnString, String orderId) {
        redirect(activity, "ADDCARD", uuid, orderId);
    }

    public void verifyShortPwd(FragmentActivity activity, String uuid, String btnString, String orderId) {
        redirect(activity, "SHORTPWD", uuid, orderId);
    }

    public void verifyFace(FragmentActivity activity, String uuid, String btnString, String orderId) {
        redirect(activity, "FACE", uuid, orderId);
    }

    public void activeConfirmID(FragmentActivity activity, String uuid, String btnString, String orderId) {
        redirect(activity, "NAME_IDENTITY_CARD", uuid, orderId);
    }

    public void creditPay(FragmentActivity activity, String orderId, String attachOrderId) {
        // attachOrderId travels in the uuid slot of the redirect.
        redirect(activity, "CREDITPAY", attachOrderId, orderId);
    }

    public void repay(FragmentActivity activity, String orderId) {
        redirect(activity, "REPAY", null, orderId);
    }

    private void redirect(FragmentActivity activity, String command, String uuid, String orderId) {
        // Written before the request starts, so a later redirect overwrites the orderId of an
        // earlier one still running.
        BaseData.getBus().orderId = orderId;
        new KylinRedirector(activity, command, uuid, new KylinRedirector.KylinCallback() {
            @Override
            public void onResult(ControllerResult result) {
                EpayEvent event = new EpayEvent();
                event.isSucc = result.isSuccess;
                event.code = result.code;
                event.desp = result.msg;
                event.obj = result.obj;
                // After removeQvhuaCallBack the outcome is dropped silently.
                if (callBack != null) {
                    // The url argument is the result's msg, the same text as event.desp.
                    callBack.onResult(event, result.msg);
                }
            }

            @Override
            public void onEvent(EpayEvent event, Activity activity) {
                if (callBack != null) {
                    callBack.exitQvhua(event, activity);
                }
            }
        }).requestRedirect();
    }
}

/*
 * Drives one installment payment through a shared singleton. startPay resets the flags and checks
 * the JSON in CreditPayState.appParam. In combination mode it requests a sub-order before
 * requesting the installment page URL; otherwise it requests the URL directly. The URL is passed
 * to CreditPayNavigator.openPay and the launching activity is finished. The payment ends in
 * onPayResult, or in onPayClosed when the pay activity finishes while isPending is true; both
 * report the result through CreditPayResultDispatcher under CreditPayState.bizType. setPaid must
 * be called before onPayClosed for a close to count as success.
 */
package com.netease.epay.sdk.creditpay.pay;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.creditpay.CreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayBaseHandler;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayNavigator;
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.model.QuHuaUrl;
import com.netease.epay.sdk.creditpay.order.SubOrderBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PayController2 extends CreditPayBaseHandler {

    private static PayController2 instance;

    private PayController2() {
    }

    /**
     * Lazily creates the single instance. The inner null check stops two threads that both passed
     * the outer check from creating two instances.
     */
    public static PayController2 getInstance() {
        if (instance == null) {
            synchronized (PayController2.class) {
                if (instance == null) {
                    instance = new PayController2();
                }
            }
        }
        return instance;
    }

    /**
     * True from startPay until onPayResult or onPayClosed. It is package-private so that
     * CreditPayPayActivity.finish can read it.
     */
    boolean isPending = false;
    /**
     * Cleared by startPay and set by setPaid. onPayClosed reads it to choose between reporting
     * success and failure.
     */
    private boolean isPaid = false;

    public void onPayResult(Context context, EpayEvent event) {
        // The flag is cleared before the activity is finished, so a later
        // CreditPayPayActivity.finish goes straight to super.finish and does not report a second
        // result through onPayClosed.
        isPending = false;
        if (event.isSucc) {
            // Reports under the current business type, CreditPayState.bizType.
            CreditPayResultDispatcher.notifySuccess(CreditPayState.bizType);
        } else {
            CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType, event.code, event.desp);
        }
        // The instanceof test is false for null. A non-Activity context is not finished, but the
        // result has already been dispatched.
        if(context != null && context instanceof Activity){
            CreditPayCompat.finishActivity(((Activity) context));
        }
    }

    public void setPaid() {
        isPaid = true;
    }

    public void onPayClosed(Context context) {
        // The flag is cleared before finishing for the same reason as in onPayResult. If setPaid
        // was called since startPay the close is reported as success; otherwise it is a failure
        // carrying the USER_ABORT code and message.
        isPending = false;
        if(context != null && context instanceof Activity){
            CreditPayCompat.finishActivity(((Activity) context));
        }

        if (isPaid) {
            CreditPayResultDispatcher.notifySuccess(CreditPayState.bizType);
        } else {
            CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType, ErrorCode.CUSTOM_CODE.USER_ABORT.getCode(), ErrorCode.CUSTOM_CODE.USER_ABORT.getMsg());
        }
    }

    /**
     * 开始支付
     */
    public void startPay(final CreditPayActivity creditPayActivity) {
        // Both flags are reset for each payment, so a setPaid from an earlier payment cannot make
        // this one report success on close.
        isPaid = false;
        isPending = true;
        boolean isCombinationVersion = false;
        if (CreditPayState.appParam != null) {
            try {
                JSONObject jsonObject = new JSONObject(CreditPayState.appParam);
                // opt returns null only when the key is absent. {"merchantWalletPayStrategy":"x"}
                // therefore selects combination mode, and {} does not. Malformed JSON is caught
                // and leaves the flag false, so the direct path is taken.
                Object object = jsonObject.opt("merchantWalletPayStrategy");
                isCombinationVersion = (object != null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isCombinationVersion) { //组合支付下，先请求子订单
            new SubOrderBase() {
                @Override
                protected void onOrderCreated(String merchantWalletSubOrderId) {
                    requestInstallmentUrl(creditPayActivity);
                }

                @Override
                protected void onOrderFailed(NewBaseResponse response) {
                    // The failed sub-order response becomes an event under the current bizType,
                    // and the installment URL is never requested.
                    EpayEvent event = CreditPayCompat.convert(response, EpayEvent.class);
                    event.biztype = CreditPayState.bizType;
                    CreditPayResultDispatcher.finishAll(event);
                    CreditPayCompat.finishActivity(creditPayActivity);
                }
            }.requestSubOrder(creditPayActivity);
        } else {
            requestInstallmentUrl(creditPayActivity);
        }
    }

    private void requestInstallmentUrl(final CreditPayActivity creditPayActivity) {
        // The common credit-pay parameters plus CreditPayState.orderId are posted to
        // quhua/url/installment.htm.
        JSONObject params = new CreditPayCommonParams().buildParams();
        LogicUtil.jsonPut(params, "orderId", CreditPayState.orderId);
        HttpClient.startRequest("quhua/url/installment.htm", params, false
                , creditPayActivity, new NetCallback<QuHuaUrl>() {

                    @Override
                    public void success(FragmentActivity activity, QuHuaUrl response) {
                        // The page is opened with the returned URL before the launching activity
                        // is finished.
                        CreditPayNavigator.openPay(creditPayActivity, response.url);

                        CreditPayCompat.finishActivity(creditPayActivity);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // A failure response is converted into an EpayEvent tagged with the
                        // current bizType and dispatched through finishAll, and the launching
                        // activity is closed.
                        EpayEvent event = CreditPayCompat.convert(response, EpayEvent.class);
                        event.biztype = CreditPayState.bizType;
                        CreditPayResultDispatcher.finishAll(event);
                        CreditPayCompat.finishActivity(creditPayActivity);
                        return true;
                    }

                    @Override
                    public void onResponseArrived() {
                        super.onResponseArrived();
                        // The launching activity's loading indicator is dismissed when the
                        // response arrives.
                        creditPayActivity.dismissLoading();
                    }
                }, false);
    }

}

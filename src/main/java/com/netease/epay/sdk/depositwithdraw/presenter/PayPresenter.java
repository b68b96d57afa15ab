/*
 * Sends the final pay request for the deposit/withdraw flow. The endpoint is fixed once in the
 * constructor. requestPay merges the fields built by the page into a base JSON carrying the biz
 * type and sets payMethod from whether a card is selected. On a toast-type failure it either
 * updates the auth-code state on the pay view or, if that view is gone, forwards the response to
 * the "dw" controller.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DepositWithdraw;
import com.netease.epay.sdk.depositwithdraw.model.PayCallback;
import com.netease.epay.sdk.depositwithdraw.ui.PayContract;
import com.netease.epay.sdk.depositwithdraw.ui.PayFragmentView;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Iterator;

import org.json.JSONObject;

public class PayPresenter implements PayContract.ValidateListener {

    private String requestUrl;
    private PayFragmentView payView;
    private SdkActivity activity;

    public PayPresenter(PayFragmentView payView) {
        this.payView = payView;
        // The view must already be attached to an SdkActivity, or this cast throws
        // ClassCastException.
        activity = (SdkActivity) payView.getActivity();
        // Biz type 2 always uses charge.htm. Any other type is a withdraw:
        // merchant_wallet_withdraw.htm when the "dw" controller exists and has balance info,
        // otherwise finish_withdraw.htm.
        if (CoreData.biz.type() == 2) {
            requestUrl = "charge.htm";
        } else {
            DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
            if (controller != null && controller.getBalanceInfo() != null)
                requestUrl = "merchant_wallet_withdraw.htm";
            else
                requestUrl = "finish_withdraw.htm";
        }
    }

    @Override
    public void requestPay(JSONObject jsonObject) {

        JSONObject json = new JsonBuilder().addBizType().build();
        if (jsonObject != null) {
            // Copies each key the page supplied into the base JSON that carries the biz type.
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = jsonObject.opt(key);
                LogicUtil.jsonPut(json, key, value);
            }

            // payMethod is written after the copy, so it is the last value put for that key:
            // "balance" for a negative index, "quickpay" otherwise. With a null jsonObject only
            // the biz-type JSON is sent.
            if (DepositWithdrawController.selectedCardIndex < 0) {
                LogicUtil.jsonPut(json, "payMethod", "balance");
            } else {
                LogicUtil.jsonPut(json, "payMethod", "quickpay");
            }
        }
        HttpClient.startRequest(requestUrl, json, false, activity, new PayCallback<DepositWithdraw>() {
            @Override
            protected void other_toast_issue(final NewBaseResponse response, final FragmentActivity activity) {
                super.other_toast_issue(response, activity);
                // By the time this UI-thread task runs, the pay fragment may be detached. isAdded
                // decides whether to refresh the fragment's auth-code state or to pass the
                // response to the "dw" controller as a BaseEvent.
                UIDispatcher.runOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (payView != null && payView.isAdded()) {
                            payView.setAuthCodeEffective(response.flagAuthCodeEffective);
                        } else {
                            DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                            if (controller != null) {
                                controller.deal(new BaseEvent(response, activity));
                            }
                        }
                    }
                }, 1000);

            }
        });
    }

}

/*
 * Requests a merchant-wallet sub-order for the current credit-pay payment and hands the outcome to
 * subclass hooks. A success yields an order ID through onOrderCreated, and a server failure goes
 * to onOrderFailed. A returned sub-order ID replaces the shared CreditPayState.orderId before the
 * hook runs.
 */
package com.netease.epay.sdk.creditpay.order;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.model.CombinationOrder;

import org.json.JSONObject;

public abstract class SubOrderBase {

    public void requestSubOrder(FragmentActivity activity) {
        JSONObject commonParams = new CreditPayCommonParams().buildParams();
        HttpClient.startRequest("add_merchantWallet_sub_order.htm", commonParams, false, activity, new NetCallback<CombinationOrder>() {
            @Override
            public void success(FragmentActivity activity, CombinationOrder response) {
                handleOrder(activity, (CombinationOrder) response);
            }

            public void handleOrder(FragmentActivity activity, CombinationOrder combinationOrder) {
                // When the response has no sub-order ID, the order ID already held in
                // CreditPayState is reused, so onOrderCreated runs on both branches.
                if (!TextUtils.isEmpty(combinationOrder.merchantWalletSubOrderId)) {
                    String subOrderId = combinationOrder.merchantWalletSubOrderId;
                    CreditPayState.orderId = subOrderId;
                    onOrderCreated(subOrderId);
                } else {
                    onOrderCreated(CreditPayState.orderId);
                }
            }


            @Override
            public boolean parseFailureBySelf(NewBaseResponse errorResponse) {
                // Failures reach subclasses only through onOrderFailed.
                onOrderFailed(errorResponse);
                return true;
            }
        }, false);
    }

    //这里给两个作用域为protected的抽象方法，这两个方法只能在继承的子类中实现
    protected abstract void onOrderCreated(String mOrderId);   //订单请求成功后的处理，不同的子类处理逻辑不同

    /**
     * Receives the server's failure response with its retcode and retdesc.
     */
    protected abstract void onOrderFailed(NewBaseResponse errorResponse);
}

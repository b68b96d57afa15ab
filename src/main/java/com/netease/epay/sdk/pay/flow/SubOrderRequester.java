/*
 * Requests a merchant-wallet sub-order for the current payment. On success it switches the
 * customer data bus to the new order id before calling a subclass hook. On failure it calls the
 * other hook after the default failure handling.
 */
package com.netease.epay.sdk.pay.flow;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.model.CombinationEpayOrder;

import org.json.JSONObject;

public abstract class SubOrderRequester {
    public void requestSubOrder(final FragmentActivity activity, @NonNull BaseController baseController) {
        CustomerDataBus customerBus = null;
        // The controller's bus is preferred; BaseData's global bus is used only when no controller
        // is passed.
        if (baseController != null) {
            customerBus = baseController.getBus();
        } else {
            customerBus = BaseData.getBus();
        }

        JSONObject jsonReq = new JsonBuilder()
                .bus(customerBus)
                .build();

        // The order id is saved before the request, so PayConstants2.orderId keeps the original
        // order even after the bus switches to the sub-order.
        PayConstants2.orderId = customerBus.orderId;
        final CustomerDataBus finalCustomerBus = customerBus;

        HttpClient.startRequest("add_merchantWallet_sub_order.htm", jsonReq, false, activity, new NetCallback<CombinationEpayOrder>() {
            @Override
            public void success(FragmentActivity activity, CombinationEpayOrder result) {
                handleOrder(activity, (CombinationEpayOrder) result);
            }

            private void handleOrder(FragmentActivity activity, CombinationEpayOrder data) {
                String subOrderId = data.merchantWalletSubOrderId;

                // An empty sub-order id keeps the existing order id, but onSubOrderSuccess is
                // still called.
                if (!TextUtils.isEmpty(subOrderId)) {
                    finalCustomerBus.orderId = subOrderId;
                }

                onSubOrderSuccess();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse netWorkResp) {
                // super runs the default failure handling first, and only then is the subclass
                // told through onSubOrderFail.
                super.onUnhandledFail(activity, netWorkResp);
                onSubOrderFail(netWorkResp);
            }
        });

    }

    protected abstract void onSubOrderSuccess();

    protected abstract void onSubOrderFail(NewBaseResponse baseResponse);
}

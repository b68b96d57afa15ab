/*
 * Reports the order result to the pay controller when the web page closes. Instead of closing at
 * once, finish() posts the order id to query_order_info.htm. The answer, or the server failure,
 * becomes a BaseEvent handed to the controller found for getPayType(). The orderJson field also
 * marks a query in flight, so repeated finish() calls are ignored until a result has been
 * dispatched.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.model.QueryOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryFragment extends WebViewFragment {

    /**
     * Stores the arguments in a Bundle so they survive fragment re-creation; the order id key is
     * read back in onCreate.
     */
    public static OrderQueryFragment newInstance(boolean isNeedTitle, String postUrl, String orderId) {
        OrderQueryFragment orderQueryFragment = new OrderQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WebView_postUrl", postUrl);
        bundle.putBoolean("WebView_isNeedTitle", isNeedTitle);
        bundle.putString("WebActivity_main_orderId", orderId);
        orderQueryFragment.setArguments(bundle);
        return orderQueryFragment;
    }

    private String orderId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orderId stays null, and the query is then sent without an orderId
        // field.
        if (getArguments() != null) {
            orderId = getArguments().getString("WebActivity_main_orderId");
        }
    }

    private JSONObject orderJson;

    @Override
    public void finish() {
        // A non-null orderJson means a query is still running, so a second close does not start
        // another request.
        if (orderJson != null) {
            return;
        }
        // Built fresh for each query; the order id is added only when it is non-empty.
        orderJson = new JsonBuilder().build();
        if (!TextUtils.isEmpty(orderId)) {
            try {
                orderJson.put("orderId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpClient.startRequest("query_order_info.htm", orderJson, false, getActivity(), new NetCallback<QueryOrderInfo>() {

            @Override
            public void success(FragmentActivity ctx, QueryOrderInfo o) {
                handleOrderInfo(ctx, (QueryOrderInfo) o);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
                BaseEvent baseEvent;
                // The activity is passed only when it is an SdkActivity; otherwise the event
                // carries null.
                SdkActivity sdkActivity = OrderQueryFragment.this.getActivity() instanceof SdkActivity ? (SdkActivity) OrderQueryFragment.this.getActivity() : null;
                // The server response itself is wrapped as the event, so the controller receives
                // the failure as returned; true is returned after dispatch.
                baseEvent = new BaseEvent(baseResponse, sdkActivity);
                dispatchEvent(baseEvent);
                return true;
            }

            public void handleOrderInfo(FragmentActivity ctx, QueryOrderInfo queryOrderInfo) {
                BaseEvent baseEvent;
                SdkActivity sdkActivity = OrderQueryFragment.this.getActivity() instanceof SdkActivity ? (SdkActivity) OrderQueryFragment.this.getActivity() : null;
                // A paid order maps to code 000000, and any other state is reported as a user
                // abort, so an unpaid order is treated as cancelled rather than as an error.
                if (queryOrderInfo.isPaySuccess()) {
                    baseEvent = new BaseEvent("000000", null, sdkActivity);
                } else {
                    baseEvent = new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, sdkActivity);
                }
                dispatchEvent(baseEvent);

            }

            private void dispatchEvent(BaseEvent baseEvent) {
                // The controller is looked up by getPayType(), which is "pay" here; when none is
                // found, the SDK fails with code -101 instead.
                BaseController controller = (BaseController) ControllerRouter.getController(getPayType());
                if (controller != null) {
                    controller.deal(baseEvent);
                } else {
                    ExitUtil.failCallback("-101", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa");
                }
                // Clearing orderJson after every dispatch lets a later finish() query again.
                orderJson = null;
            }
        });

    }

    /**
     * Key used to look up the controller that receives the result.
     */
    public String getPayType() {
        return "pay";
    }
}

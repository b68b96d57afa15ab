/*
 * Runs an online-bank payment inside a web page whose address either comes with the launching
 * intent or is fetched from the server. When getFirstFragment finds no address, it starts
 * startBankPay. That path finds the "h5onlinebank" controller, requests a sub-order first if the
 * controller asks for one, and then calls queryH5BankUrl. A non-empty returned address is stored
 * in h5BankUrl and shown through setContentFragment. Every failure is wrapped in a BaseEvent and
 * passed to controller.deal, except a missing controller, which ends the flow through ExitUtil.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.flow.SubOrderRequester;
import com.netease.epay.sdk.pay.hybrid.H5OnlineBankHandler;
import com.netease.epay.sdk.pay.model.H5BankUrl;

import org.json.JSONObject;

public class H5OnLineBankPayActivity extends WebActivity {

    /**
     * Null or empty means the address still has to be fetched. It is set from the intent extra or
     * by a successful queryH5BankUrl.
     */
    private String h5BankUrl;//网银支付页面的地址

    @Override
    public Fragment getFirstFragment() {
        // Returning null leaves no first fragment for now. The web fragment is set later by the
        // request callback, or the controller handles the error.
        if (TextUtils.isEmpty(h5BankUrl)) {
            startBankPay(this);
            return null;
        } else {
            return H5OnLineBankFragment.newInstance2(true, h5BankUrl, PayConstants2.orderId);
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // With no intent the address stays null, so the address is fetched from the server.
        if (getIntent() != null) {
            h5BankUrl = getIntent().getStringExtra("h5BankUrl");
        }
        //webView callback
        Hybrid.addHandlerType("cyberBankPayResult", H5OnlineBankHandler.class);
        // The address and the cyberBankPayResult web handler are in place before the base class
        // setup runs.
        super.onCreateSdkActivity(savedInstanceState);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5OnLineBankPayActivity.class);
        intent.putExtra("h5BankUrl", url);
        context.startActivity(intent);
    }

    /**
     * 网银支付时，如果需要子单，先请求子单，成功后再查询网银地址；
     * 否则直接查询网银地址
     */
    public void startBankPay(H5OnLineBankPayActivity activity) {
        final H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");
        if (controller == null) {
            // With no controller registered, the SDK exits with code -101 and an error message,
            // and no request is sent.
            ExitUtil.failCallback("-101", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa");
            return;
        }

        if (controller.needSubOrder) {//需要走子单流程
            new SubOrderRequester() {
                @Override
                protected void onSubOrderSuccess() {
                    // The bank address is queried only after the sub-order succeeds, using the
                    // controller's bankId.
                    queryH5BankUrl(controller, controller.bankId);
                }

                @Override
                protected void onSubOrderFail(NewBaseResponse response) {
                    // The failed sub-order response is wrapped with this activity so the
                    // controller decides how the payment ends.
                    BaseEvent event = new BaseEvent(response, activity);
                    controller.deal(event);
                }
            }.requestSubOrder(null, controller);

        } else {//不需要走子单->直接支付
            queryH5BankUrl(controller, controller.bankId);
        }
    }


    /**
     * 查询网银支付页面的地址
     */
    private void queryH5BankUrl(final H5OnLineBankController controller, String bankId) {
        // The base request JSON comes from JsonBuilder, and bankId is added to it.
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "bankId", bankId);

        HttpClient.startRequest("query_H5_ebank_url.htm", jsonObject, false, this, new NetCallback<H5BankUrl>() {
            public void onH5BankUrl(FragmentActivity activity, H5BankUrl h5BankUrl) {
                // A reply without an address is treated as bad server data and becomes error -103
                // for the controller.
                if (!TextUtils.isEmpty(h5BankUrl.h5EbankUrl)) {
                    // The field is stored before the fragment is built, so a later
                    // getFirstFragment call reuses it instead of querying again.
                    H5OnLineBankPayActivity.this.h5BankUrl = h5BankUrl.h5EbankUrl;
                    setContentFragment(H5OnLineBankFragment.newInstance2(true, H5OnLineBankPayActivity.this.h5BankUrl, PayConstants2.orderId));
                } else {
                    BaseEvent event = new BaseEvent("-103", "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u6709\u8bef", H5OnLineBankPayActivity.this);
                    controller.deal(event);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Server failures go to controller.deal, and returning true reports them as
                // handled here.
                BaseEvent event = new BaseEvent(response, H5OnLineBankPayActivity.this);
                controller.deal(event);
                return true;
            }

            @Override
            public void success(FragmentActivity activity, H5BankUrl data) {
                onH5BankUrl(activity, data);
            }
        });
    }


    /**
     * A web fragment whose pay type is "h5onlinebank", the same key used to look up the
     * controller.
     */
    public static class H5OnLineBankFragment extends OrderQueryFragment {

        public static H5OnLineBankFragment newInstance2(boolean needTitle, String url, String orderId) {
            H5OnLineBankFragment fragment = new H5OnLineBankFragment();
            Bundle bundle = new Bundle();
            // The arguments carry the page to post to, whether a title bar is shown, and the main
            // order id.
            bundle.putString("WebView_postUrl", url);
            bundle.putBoolean("WebView_isNeedTitle", needTitle);
            bundle.putString("WebActivity_main_orderId", orderId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public String getPayType() {
            return "h5onlinebank";
        }

    }


}

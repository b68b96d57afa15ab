/*
 * Requests the account detail for the wallet channel found in the hosting activity's intent and,
 * on success, opens the matching detail screen. loadAccountDetail chooses the endpoint and
 * callback by channel. Each callback stores the parsed detail in its AccountDetailHolder field,
 * starts the detail activity and finishes the current one. On an unhandled failure, handleFailure
 * closes the activity and passes the response code and description to the wallet controller.
 */
package com.netease.epay.sdk.wallet;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;
import com.netease.epay.sdk.wallet.model.MarketAccountDetail;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.MarketAccountDetailActivity;

import org.json.JSONObject;

public class AccountDetailLoader {

    private SdkActivity activity;
    private int channel;

    public AccountDetailLoader(SdkActivity activity) {
        this.activity = activity;
        // A missing extra gives 0. The value is read once here, so later changes to the intent do
        // not change the endpoint.
        channel = activity.getIntent().getIntExtra("channel", 0);
    }

    public void loadAccountDetail() {
        JSONObject payload = new JsonBuilder().build();
        // Channel 1 asks the merchant wallet balance endpoint with walletType CBG_WALLET, and
        // channel 3 asks the market balance endpoint. Every other value, 0 and 2 included, falls
        // through to main.htm.
        if (channel == 1) {
            LogicUtil.jsonPut(payload, "walletType", "CBG_WALLET");
            HttpClient.startRequest("get_merchant_wallet_balance.htm", payload, true, activity, cbgDetailCallback);
        }
        else if (channel == 3) {
            HttpClient.startRequest("get_market_balance.htm", payload, true, activity, marketDetailCallback);
        }
        else {
            HttpClient.startRequest("main.htm", payload, true, activity, accountDetailCallback);
        }
    }

    private NetCallback<CBGAccountDetail> cbgDetailCallback = new NetCallback<CBGAccountDetail>() {
        @Override
        public void success(FragmentActivity activity, CBGAccountDetail detail) {
            showDetail(activity, detail);
        }

        // The detail is passed only through AccountDetailHolder, not as an intent extra, so the
        // field is set before the new activity starts. finish then removes this activity; the
        // other two callbacks follow the same order.
        public void showDetail(FragmentActivity activity, CBGAccountDetail detail) {
            AccountDetailHolder.cbgAccountDetail = detail;
            activity.startActivity(new Intent(activity, CBGAccountDetailActivity.class));
            activity.finish();
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
            // The base handling runs first, then handleFailure closes the screen and reports the
            // result; the other two callbacks do the same.
            super.onUnhandledFail(activity, resp);
            handleFailure(activity, resp);
        }
    };

    private NetCallback<MarketAccountDetail> marketDetailCallback = new NetCallback<MarketAccountDetail>() {
        @Override
        public void success(FragmentActivity activity, MarketAccountDetail detail) {
            showDetail(activity, detail);
        }

        public void showDetail(FragmentActivity activity, MarketAccountDetail detail) {
            AccountDetailHolder.marketAccountDetail = detail;
            activity.startActivity(new Intent(activity, MarketAccountDetailActivity.class));
            activity.finish();
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
            super.onUnhandledFail(activity, resp);
            handleFailure(activity, resp);
        }
    };

    private NetCallback<AccountDetail> accountDetailCallback = new NetCallback<AccountDetail>() {
        @Override
        public void success(FragmentActivity activity, AccountDetail detail) {
            showDetail(activity, detail);
        }

        public void showDetail(FragmentActivity activity, AccountDetail detail) {
            AccountDetailHolder.accountDetail = detail;
            activity.startActivity(new Intent(activity, AccountDetailActivity.class));
            activity.finish();
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
            super.onUnhandledFail(activity, resp);
            handleFailure(activity, resp);
        }
    };

    /**
     * Finishes the activity only if it is not already finishing, then reports retcode and retdesc
     * as a BaseEvent. If no controller is registered under "wallet", nothing is reported beyond
     * closing the screen.
     */
    private void handleFailure(FragmentActivity activity, NewBaseResponse resp) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // The cast requires that whatever is registered under "wallet" is a WalletController.
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        if (controller != null) {
            controller.deal(new BaseEvent(resp.retcode, resp.retdesc, activity));
        }
    }
}

/*
 * Starts itself with an isFlow flag, shows the cached card list at once and refreshes it from
 * main.htm. The fresh list is stored back in BaseData. On destroy, only the flow mode reports
 * success to the wallet controller.
 */
package com.netease.epay.sdk.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.WalletController;

/**
 * The user's bank cards (main.htm's cardInfos). Started as the whole flow (isFlow), closing it
 * ends the wallet controller; opened from the wallet home it is just a page.
 */
public class WalletBankCardListActivity extends SdkActivity {
    private BankCardAdapter adapter;

    public static void start(Context context, boolean isFlow) {
        Intent intent = new Intent(context, WalletBankCardListActivity.class);
        intent.putExtra("isFlow", isFlow);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, boolean isFlow) {
        start(context, isFlow);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        ListView listView = new ListView(this);
        // The list first shows whatever BaseData.cardInfos already holds, so the screen is filled
        // before the request returns.
        adapter = new BankCardAdapter(this, BaseData.cardInfos);
        listView.setAdapter(adapter);
        setContentView(listView);
        // Sent with a loading view; only success is handled here, and failures are left to
        // NetCallback's own handling.
        HttpClient.startRequest("main.htm", new JsonBuilder().build(), true, this, new NetCallback<AccountDetail>() {
            @Override
            public void success(FragmentActivity activity, AccountDetail detail) {
                // The shared cache is replaced first, then the adapter's list, and
                // notifyDataSetChanged redraws the rows.
                BaseData.cardInfos = detail.cardInfos;
                adapter.setCards(detail.cardInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        // isFlow defaults to false when the extra is missing, and a false flag leaves the
        // controller alone, as when the page is opened from the wallet home.
        if (getIntent().getBooleanExtra("isFlow", false) && controller != null) {
            controller.deal(new BaseEvent(ErrorCode.SUCCESS, null, this));
        }
    }
}

/*
 * Shows the wallet home screen with the balance, bank card count and red-paper count, plus buttons
 * for deposit, withdraw, card list, the coupon page and payment settings. The first display uses
 * the AccountDetail already cached in AccountDetailHolder, and later refreshes request main.htm
 * and store the reply back into that holder. Every request is gated by needRefresh:
 * pull-to-refresh and the epaysdk.wallet.refresh local broadcast set it, and loadAccountDetail
 * sends the request and clears it. onResume also calls loadAccountDetail, so a refresh that
 * arrived while the page was hidden runs on return. onDestroy undoes the registrations made in
 * onCreate and notifies the wallet controller.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.AccountDetailHolder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;

public class AccountDetailActivity extends SdkActivity implements View.OnClickListener {

    private View balanceHintView;
    private View depositButton;
    private View withdrawButton;
    private View redPaperView;
    private View bankCardView;
    private View payManageView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A true value means the next loadAccountDetail call sends a request; onCreateSdkActivity
     * clears the initial true.
     */
    public boolean needRefresh = true;
    /**
     * Text for the balance hint popup, set from balanceInfo.msg on first display only, so
     * refreshes keep the original message.
     */
    private String balanceMessage = "";
    /**
     * Passed to RedPaperActivity and replaced with couponMainUrl on each successful refresh.
     */
    private String couponUrl;

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against fields filled in showAccountInfo, which
        // also sets the listeners, so the fields are set before any click arrives.
        if (v == balanceHintView) {
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(balanceMessage), AccountDetailActivity.this);
        } else if (v == depositButton) {
            // Deposit and withdraw route to the same "dw" controller with identical JSON; only the
            // global CoreData.biz value set first differs.
            CoreData.biz = BizType.BIZ_DEPOSIT;
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == withdrawButton) {
            CoreData.biz = BizType.BIZ_WITHDRAW;
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == redPaperView) {
            Intent intent = new Intent(this, RedPaperActivity.class);
            intent.putExtra("key_redpaper_url", couponUrl);
            startActivity(intent);
        } else if (v == bankCardView) {
            WalletBankCardListActivity.launch(this, false);
        } else if (v == payManageView) {
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, new Bundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations made here are undone in onDestroy, the kept-activity class and the
        // refresh receiver.
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("epaysdk.wallet.refresh"));
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_account_detail);
        CoreData.isOnWalletMode = true;
        // The cached detail is read without a null check, so AccountDetailHolder.accountDetail
        // must be set before this activity starts.
        AccountDetail accountDetail =  AccountDetailHolder.accountDetail;
        String amount = null;
        String msg = null;
        String useable = null;
        // Without balanceInfo, amount and useable stay null, which showAccountInfo treats as an
        // unusable balance.
        if (accountDetail.balanceInfo != null) {
            amount = accountDetail.balanceInfo.amount;
            msg = accountDetail.balanceInfo.msg;
            useable = accountDetail.balanceInfo.useable;
        }
        showAccountInfo(amount, accountDetail.cardCount, accountDetail.hongbaoCount, accountDetail.isAllowCharge, useable);
        balanceMessage = msg;
        couponUrl = accountDetail.couponMainUrl;
        refreshLayout = findViewById(R.id.swiperefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needRefresh = true;
                loadAccountDetail();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.epaysdk_button_bg));
        // data from the holder is current; skip the request in the first onResume
        needRefresh = false;

        // The red-paper row is hidden only when the stored preference is false; a missing key
        // defaults to true and keeps it visible.
        boolean result = SharedPreferencesUtil.readBoolean(this,"epaysdk_wallet_need_redpaper_inter", true);
        if(!result){
            findViewById(R.id.rl_redpaper).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Sends a request only if needRefresh was set, for example by a broadcast received while
        // the page was in the background; on the first resume the flag is already cleared.
        loadAccountDetail();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(refreshReceiver);
        // Notifies the wallet controller, if one is registered, with a BaseEvent carrying this
        // activity as the page closes.
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        if (walletController != null) {
            BaseEvent event = new BaseEvent("000000", null, this);
            walletController.deal(event);
        }
    }

    /**
     * One callback instance serves every main.htm request sent by loadAccountDetail.
     */
    NetCallback<AccountDetail> accountCallback = new NetCallback<AccountDetail>() {
        @Override
        public void success(final FragmentActivity activity, AccountDetail returnData) {
            handleAccountDetail(activity, returnData);
        }

        @Override
        public void onResponseArrived() {
            // Stops the spinner once a response arrives, so a swipe, a broadcast and a resume
            // refresh all end the same way.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }

        private void handleAccountDetail(final FragmentActivity activity, AccountDetail returnData) {
            // Storing the reply in the holder means a recreated page, which reads the holder in
            // onCreateSdkActivity, starts from the newest data.
            AccountDetailHolder.accountDetail = returnData;
            // As in the first display, a missing balanceInfo in a refreshed response leaves amount
            // and useable null.
            String amount = returnData.balanceInfo != null ? returnData.balanceInfo.amount : null;
            String useable = returnData.balanceInfo != null ? returnData.balanceInfo.useable : null;
            showAccountInfo(amount, returnData.cardCount, returnData.hongbaoCount, returnData.isAllowCharge, useable);
            couponUrl = returnData.couponMainUrl;
        }

    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "epaysdk.wallet.refresh".equals(intent.getAction())) {
                // The flag is set even in the background so that the next onResume performs the
                // deferred request.
                needRefresh = true;
                if (!isBackground) {
                    loadAccountDetail();
                }
            }
        }
    };

    /**
     * Looks up the views and sets listeners on every call, so each refresh rebinds the same views.
     * A count string starting with "0", such as "0", shows as empty text; otherwise a counter
     * suffix is appended, so "3" is shown as 3 plus the suffix.
     */
    private void showAccountInfo(String amount, String cards, String redpaper, boolean isAllowCharge, String useable) {
        balanceHintView = findViewById(R.id.ivBalanceHint);
        depositButton = findViewById(R.id.btn_deposit);
        withdrawButton = findViewById(R.id.btn_withdraw);
        redPaperView = findViewById(R.id.rl_redpaper);
        bankCardView = findViewById(R.id.rl_item_bankcard);
        payManageView = findViewById(R.id.rl_paymanage);
        balanceHintView.setOnClickListener(AccountDetailActivity.this);
        depositButton.setOnClickListener(AccountDetailActivity.this);
        withdrawButton.setOnClickListener(AccountDetailActivity.this);
        redPaperView.setOnClickListener(AccountDetailActivity.this);
        bankCardView.setOnClickListener(AccountDetailActivity.this);
        payManageView.setOnClickListener(AccountDetailActivity.this);
        // Only the exact value USEABLE shows the amount. Null or any other state shows fixed
        // notice text at the smaller size and reveals the hint icon that opens balanceMessage.
        if ("USEABLE".equals(useable)) {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(35);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText(amount);
            balanceHintView.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(28);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText("余额不可用");
            balanceHintView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tvCardsCount)).setText(cards.startsWith("0") ? "" : (cards + "张"));
        ((TextView) findViewById(R.id.tvRedPapersCount)).setText(redpaper.startsWith("0") ? "" : (redpaper + "个"));
        // The deposit button is removed from the layout when charging is not allowed, and it
        // returns if a later refresh allows it.
        depositButton.setVisibility(isAllowCharge ? View.VISIBLE : View.GONE);
    }

    void loadAccountDetail() {
        // The flag is checked and cleared under the activity's lock. It is cleared as soon as the
        // request is sent rather than when it returns, so a further trigger during the request
        // starts another one.
        synchronized (this) {
            if (needRefresh) {
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                JsonBuilder jsonBuilder = new JsonBuilder();
                // The request body is a plain JsonBuilder result with no extra fields.
                HttpClient.startRequest("main.htm", jsonBuilder.build(), false, this, accountCallback, false);
                needRefresh = false;
            }
        }
    }
}

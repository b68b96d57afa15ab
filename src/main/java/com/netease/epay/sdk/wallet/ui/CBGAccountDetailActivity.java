/*
 * Shows the CBG wallet page: masked real name with a verified tag, the wallet balance, and entries
 * for withdrawal, bank cards, bills, online service, help and security settings. Page entry and
 * most clicks are tracked under my_cbg_wallet. The initial data comes from
 * AccountDetailHolder.cbgAccountDetail; refreshes post walletType CBG_WALLET to
 * get_merchant_wallet_balance.htm and write the reply back to that holder and to the accountDetail
 * and balanceInfo fields. needRefresh starts false and is set by pull-to-refresh or either
 * registered local broadcast, then cleared by loadBalance, which onResume also calls. The three
 * web entries first check the session cookie expiry and, once it has passed, show a message that
 * closes the page instead.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.AccountDetailHolder;
import com.netease.epay.sdk.wallet.CbgExplainPopup;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import org.json.JSONObject;

public class CBGAccountDetailActivity extends SdkActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView verifyTagView;
    private TextView moneyView;
    private TextView withdrawView;
    private TextView bankCardListView;
    private TextView billListView;
    private TextView onlineServiceView;
    private TextView helpCenterView;
    private TextView settingView;
    private View explainView;
    private SwipeRefreshLayout refreshLayout;
    private CbgExplainPopup explainPopup;
    /**
     * Replaced together with balanceInfo on each successful refresh; click handlers read
     * balanceInfo, so they use the latest response.
     */
    private CBGAccountDetail accountDetail;
    /**
     * Starts false, so the first onResume sends no request and the page shows the holder data.
     */
    private boolean needRefresh = false;
    private CBGAccountDetail.CBGBalanceInfo balanceInfo;

    /**
     * Captured once when the activity object is built; isSessionExpired reads its cookie expiry
     * time from it.
     */
    private CustomerDataBus topBus = ControllerRouter.getTopBus();

    @Override
    public void onClick(View v) {
        if (v == bankCardListView) {
            trackClick("click_bankCard");
            startActivity(new Intent(CBGAccountDetailActivity.this, WalletBankCardListActivity.class));
        } else if (v == withdrawView) {
            trackClick("click_getMoney");
            CoreData.biz = BizType.BIZ_WITHDRAW;
            // Sets the global biz type to withdraw, then routes to the "dw" controller with the
            // current balanceInfo added to the withdraw JSON.
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true, balanceInfo), null);
        } else if (v == explainView) {
            // A new popup is built on each click from the current balanceInfo, so it shows the
            // note and amounts from the latest refresh.
            explainPopup = new CbgExplainPopup.Builder()
                    .setExplain(balanceInfo.walletNote)
                    .setInspectAmount(balanceInfo.inspectAmount)
                    .setWithdrawAmount(balanceInfo.withdrawAmount)
                    .build();
            explainPopup.show(this, explainView);
        } else if (v == settingView) {
            trackClick("click_saveset");
            Bundle bundle = new Bundle();
            bundle.putBoolean("showModifyPwdHint", false);
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, bundle);
        } else if (v == helpCenterView) {
            // Help, service and bill pages open only while the session cookie is unexpired;
            // otherwise isSessionExpired shows its closing message and the click is not tracked.
            if(!isSessionExpired()){
                trackClick("click_help");
                WebViewActivity.launch(this, BaseData.helpMainUrl);
            }
        } else if (v == onlineServiceView) {
            if(!isSessionExpired()){
                trackClick("click_service");
                WebViewActivity.launch(this, BaseData.onlineCustomerServiceUrl);
            }
        } else if (v == billListView) {
            if(!isSessionExpired()){
                trackClick("click_detail");
                WebViewActivity.launch(this, "https://pay.example/wap/merchantWallet/balance_detail_page.htm");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both fields are set before any base-class setup. Neither
        // value is null-checked, so the holder must be filled before this page starts.
        accountDetail = AccountDetailHolder.cbgAccountDetail;
        balanceInfo = accountDetail.balanceInfo;

        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("epaysdk.wallet.refresh");
        // The receiver also fires on a successful card add, and its handler ignores the action, so
        // either action triggers a refresh.
        intentFilter.addAction("com.netease.epay.sdk.add.card.suc");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        trackClick("enter");
        CoreData.isOnWalletMode = true;
        setContentView(R.layout.epaysdk_actv_cbg_account_detail);
        nameView = findViewById(R.id.tvName);
        verifyTagView = findViewById(R.id.tvVerifyTag);
        moneyView = findViewById(R.id.tvMoney);
        withdrawView = findViewById(R.id.btnWithdraw);

        bankCardListView = findViewById(R.id.tvBankCardList);
        billListView = findViewById(R.id.tvBillList);
        onlineServiceView = findViewById(R.id.tvOnlineService);
        helpCenterView = findViewById(R.id.tvHelpCenter);
        settingView = findViewById(R.id.tvSetting);

        explainView = findViewById(R.id.ivExplain);

        // Service and help entries are hidden when their URLs are empty; this visibility is set
        // only here, not on refresh.
        onlineServiceView.setVisibility(TextUtils.isEmpty(BaseData.onlineCustomerServiceUrl) ? View.GONE : View.VISIBLE);
        helpCenterView.setVisibility(TextUtils.isEmpty(BaseData.helpMainUrl) ? View.GONE : View.VISIBLE);

        // Only verified accounts show the name row, with the masked name filled into the wallet
        // title string.
        if (accountDetail.identified) {
            findViewById(R.id.llVerify).setVisibility(View.VISIBLE);
            nameView.setText(getString(R.string.epaysdk_somebodys_wallet, accountDetail.maskRealName));
        } else {
            findViewById(R.id.llVerify).setVisibility(View.GONE);
        }
        // The balance string is parsed by LogicUtil.getBigDecimalFromString and shown after a
        // small yuan sign rendered through Html.fromHtml.
        moneyView.setText(Html.fromHtml("<small>¥</small>" + LogicUtil.getBigDecimalFromString(balanceInfo.walletAmount)));
        bankCardListView.setOnClickListener(this);
        billListView.setOnClickListener(this);
        onlineServiceView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        explainView.setOnClickListener(this);
        helpCenterView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);

        refreshLayout = findViewById(R.id.swiperefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needRefresh = true;
                loadBalance();
            }
        });
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set even in the background so the request runs on the next onResume.
            needRefresh = true;
            if (!isBackground) {
                loadBalance();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(refreshReceiver);
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        // Notifies the wallet controller, if one is registered, with a BaseEvent carrying this
        // activity as the page closes.
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        if (walletController != null) {
            BaseEvent event = new BaseEvent("000000", null, this);
            walletController.deal(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume and does nothing unless needRefresh was set.
        loadBalance();
    }

    // Shows a message that closes the page when the session cookie has expired
    private boolean isSessionExpired() {
        // With no top bus, LogicUtil.isExpired is given 0L. When it reports expiry, the message's
        // callback finishes this activity and true is returned so callers skip their action.
        if (LogicUtil.isExpired(topBus != null ? topBus.epayCookieExpTimeStamp : 0L)) {
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance("-100", getString(R.string.epaysdk_page_expired_try_again), new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String message, String code) {
                    finish();
                }
            }), CBGAccountDetailActivity.this);
            return true;
        }
        return false;
    }

    private void loadBalance() {
        // Returns early unless a swipe or a broadcast set the flag.
        if (!needRefresh)
            return;
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        JSONObject requestJson = new JsonBuilder().build();
        // Same base request body as the other wallet page, plus walletType set to CBG_WALLET.
        LogicUtil.jsonPut(requestJson, "walletType", "CBG_WALLET");
        HttpClient.startRequest("get_merchant_wallet_balance.htm", requestJson, false,
                CBGAccountDetailActivity.this, new NetCallback<CBGAccountDetail>() {
                    @Override
                    public void success(final FragmentActivity activity, CBGAccountDetail returnData) {
                        handleAccountDetail(activity, returnData);
                    }

                    @Override
                    public void onResponseArrived() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // Replaces the holder, accountDetail and balanceInfo, then repeats the name
                    // and balance display from onCreateSdkActivity. The service and help entries
                    // are left as they were.
                    private void handleAccountDetail(final FragmentActivity activity, CBGAccountDetail returnData) {
                        AccountDetailHolder.cbgAccountDetail = returnData;
                        accountDetail = AccountDetailHolder.cbgAccountDetail;
                        balanceInfo = accountDetail.balanceInfo;
                        if (accountDetail.identified) {
                            findViewById(R.id.llVerify).setVisibility(View.VISIBLE);
                            nameView.setText(getString(R.string.epaysdk_somebodys_wallet, accountDetail.maskRealName));
                        } else {
                            findViewById(R.id.llVerify).setVisibility(View.GONE);
                        }
                        moneyView.setText(Html.fromHtml("<small>¥</small>" + LogicUtil.getBigDecimalFromString(balanceInfo.walletAmount)));
                    }
                }, false);
        // Cleared as soon as the request is sent, not when it returns, so a new trigger while it
        // is in flight sends another request.
        needRefresh = false;
    }

    /**
     * All tracked events share the same category and page names; only the event name varies.
     */
    private void trackClick(String eventName) {
        DATrackUtil.trackEvent(eventName, "my_cbg_wallet", "wallet_page", null);
    }
}

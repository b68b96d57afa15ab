/*
 * Wallet entry controller that fixes a channel at construction, opens the screen for it in start,
 * and ends the flow in deal. The channel comes from the launch JSON and may be replaced by the
 * current login type. onDestroy clears AccountDetailHolder so stored details do not outlive the
 * controller.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.wallet.ui.WalletBankCardListActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

import org.json.JSONObject;

public class WalletController extends BaseController {

    // 0: 普通, 1: CBG渠道钱包, 2: 银行卡列表, 3: 市场钱包
    public int channel = 0;

    @Keep
    public WalletController(final JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        if (jsonObject != null) {
            channel = jsonObject.optInt("channel", 0);
        }
        // A channel of 2 from the JSON is kept. Otherwise a market login forces 3 and a
        // channel-wallet login forces 1. For example, JSON channel 0 with a market login becomes
        // 3, while channel 1 with any other login stays 1.
        if (!isBankCardChannel()) {
            if (isMarketLogin()) {
                channel = 3;
            }
            else if (isChannelWalletLogin()) {
                channel = 1;
            }
        }
    }

    private boolean isBankCardChannel() {
        return channel == 2;
    }

    private boolean isMarketLogin() {
        return BaseData.getBus().userCredentials != null
                && UserCredentialsInternal.LoginType.MARKET.equals(BaseData.getBus().userCredentials.getLoginType());
    }

    private boolean isChannelWalletLogin() {
        return BaseData.getBus().userCredentials != null
                && UserCredentialsInternal.LoginType.CHANNELWALLET.equals(BaseData.getBus().userCredentials.getLoginType());
    }

    @Override
    @Keep
    public void start(Context context) {
        if (channel == 2) {
            WalletBankCardListActivity.start(context, true);
        }
        else {
            WalletTransparentActivity.start(context, channel);
        }
    }

    @Override
    public void deal(BaseEvent event) {
        // Without a callback, it sets the wallet biz flags and exits with "000000" whatever the
        // event holds. With a callback, only event.code is forwarded and the description is
        // dropped.
        if (callback == null) {
            CoreData.biz = BizType.BIZ_WALLET;
            CoreData.isOnWalletMode = false;
            exitSDK(new BaseEvent("000000", null));
        } else {
            String code = event.code;
            exitByCallBack(new ControllerResult(code, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountDetailHolder.clear();
    }
}

/*
 * Creation sends the business type to deposit_withdraw_info.htm. On success the answer is stored
 * in the static holders BaseData and DWData, a card index is picked, and DepositWithdrawActivity
 * is started before this screen finishes; later screens read the loaded values from those holders,
 * and only the quota texts travel as extras. A failure finishes this screen and gives the response
 * to the "dw" controller.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The see-through start of a deposit or withdraw: loads the cards and limits
 * (deposit_withdraw_info.htm), selects the card (the one just added, or the first usable), then
 * opens (or refreshes) DepositWithdrawActivity. A failed load ends the flow with the server's error.
 */
public class DWTransparentActivity extends SdkActivity {

    /** What deposit_withdraw_info.htm answers. */
    static class Info {
        ArrayList<Card> cardInfos;
        String validateType;
        String canWithdrawAmount;
        String limitPerDeal;
        String minAmount;
        String withdrawHandFee;
        String note;
        String accountMobile;
        boolean hasShortPwd;
        String totalQuotaDesc;
        String restQuota;
        String restQuotaDesc;
    }

    public static void launch(Context context, String quickPayId) {
        Intent intent = new Intent(context, DWTransparentActivity.class);
        intent.putExtra("quickPayId", quickPayId);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android refuses
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String quickPayId) {
        launch(context, quickPayId);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        JSONObject json = new JsonBuilder().addBizType().build();
        HttpClient.startRequest("deposit_withdraw_info.htm", json, true, this, new NetCallback<Info>() {
            @Override
            public void success(FragmentActivity activity, Info info) {
                onInfo(info);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // The screen closes before the controller handles the failure; returning true
                // marks the failure as handled here.
                finish();
                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                // With no "dw" controller the error goes nowhere.
                if (controller != null) {
                    controller.deal(new BaseEvent(response, DWTransparentActivity.this));
                }
                return true;
            }
        });
    }

    private void onInfo(Info info) {
        // A missing card list becomes an empty one, so later readers never get null.
        BaseData.cardInfos = info.cardInfos != null ? info.cardInfos : new ArrayList<Card>();
        BaseData.hasShortPwd = info.hasShortPwd;
        BaseData.accountMobile = info.accountMobile;
        DWData.validateType = info.validateType;
        DWData.canWithdrawAmount = LogicUtil.getBigDecimalFromString(info.canWithdrawAmount);
        DWData.limitPerDeal = LogicUtil.getBigDecimalFromString(info.limitPerDeal);
        DWData.minAmount = LogicUtil.getBigDecimalFromString(info.minAmount);
        DWData.withdrawHandFee = info.withdrawHandFee;
        DWData.note = info.note;
        // Chosen only after the loaded cards are stored in BaseData; the quickPayId extra is the
        // one launch put in.
        DepositWithdrawController.selectedCardIndex = selectIndex(getIntent().getStringExtra("quickPayId"));

        Intent intent = new Intent(this, DepositWithdrawActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a DepositWithdrawActivity already in the task, closing
        // screens above it and delivering this intent to it instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only when CoreData.biz.type() is 2 are the three quota texts passed along.
        if (CoreData.biz.type() == 2) {
            intent.putExtra("totalQuotaDesc", info.totalQuotaDesc);
            intent.putExtra("restQuota", info.restQuota);
            intent.putExtra("restQuotaDesc", info.restQuotaDesc);
        }
        startActivity(intent);
        finish();
    }

    /** The card with quickPayId when given and usable, else the first usable one, else none (-100). */
    private static int selectIndex(String quickPayId) {
        // -100 is the no-card value; any real index replaces it.
        int first = -100;
        for (int i = 0; i < Card.cardsLength(); i++) {
            if (!Card.isSelectedCardUsable(i)) {
                continue;
            }
            // Only usable cards are matched, so an id naming an unusable card falls back to the
            // first usable one. Example: usable cards 1 and 3 with an id matching card 3 give 3;
            // no match gives 1; none usable gives -100.
            if (!TextUtils.isEmpty(quickPayId) && quickPayId.equals(Card.getSelectedCardBankQuickPayId(i))) {
                return i;
            }
            if (first < 0) {
                first = i;
            }
        }
        return first;
    }
}

/*
 * Shows the withdrawal result page. The amount comes from the totalAmount extra, falling back to
 * BaseData.orderAmount. The fee and actual-amount rows appear only for a positive fee, and the
 * bank details come from the shared selected card index. The done button, the title bar's done
 * action and system back all run onBackPressed. That method reports success code "000000", with
 * the withdrawId when present, to the "dw" controller. It calls ExitUtil.successCallback when no
 * controller is registered.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.wallet.R;

import java.math.BigDecimal;

import org.json.JSONObject;

public class WithdrawSuccActivity extends SdkActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreateSdkActivity. It is attached to the success event only when
     * it is not null.
     */
    private String withdrawId;

    @Override
    public void onBackPressed() {
        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
        if (controller != null) {
            // The success event carries this activity. The withdrawId goes inside a JSON object
            // set as the event's obj.
            BaseEvent baseEvent = new BaseEvent("000000", null, this);
            if(withdrawId != null) {
                JSONObject obj = new JSONObject();
                LogicUtil.jsonPut(obj, "withdrawId", withdrawId);
                baseEvent.obj = obj;
            }
            controller.deal(baseEvent);
        } else {
            ExitUtil.successCallback();
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }


    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_withdraw_succ);
        withdrawId = getIntent().getStringExtra("withdrawId");
        String amount = getIntent().getStringExtra("totalAmount");

        // An empty or missing totalAmount falls back to BaseData.orderAmount, so the amount line
        // is always filled.
        if (TextUtils.isEmpty(amount)) {
            amount = String.valueOf(BaseData.orderAmount);
        }
        TextView amountText = findViewById(R.id.tv_amount);
        amountText.setText(amount + "元");
        ViewGroup rlFeeAmount = (ViewGroup) findViewById(R.id.rlFeeAmount);
        ViewGroup rlActualAmount = (ViewGroup) findViewById(R.id.rlActualAmount);
        String handAmount = getIntent().getStringExtra("handFee");
        boolean showHandFee = false;
        // The fee rows show only when handFee parses as a number greater than zero. For example,
        // "1.50" shows them, while "0", "0.00", an unparsable value or a missing extra hides both
        // rows.
        if (!TextUtils.isEmpty(handAmount)) {
            try {
                BigDecimal handFee = new BigDecimal(handAmount);
                BigDecimal zeroAmount = new BigDecimal(0);
                if (handFee.compareTo(zeroAmount) > 0) {
                    showHandFee = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (showHandFee) {
            rlFeeAmount.setVisibility(View.VISIBLE);
            TextView tvFeeAmount = (TextView) findViewById(R.id.tvFeeAmount);
            tvFeeAmount.setText(handAmount + "元");
            String realAmount = getIntent().getStringExtra("actualAmount");
            // The actual-amount row is hidden when that extra is missing, though its text is still
            // set.
            rlActualAmount.setVisibility(TextUtils.isEmpty(realAmount) ? View.GONE : View.VISIBLE);
            TextView tvRealAmount = (TextView) findViewById(R.id.tvActualAmount);
            tvRealAmount.setText(realAmount + "元");
        } else {
            rlActualAmount.setVisibility(View.GONE);
            rlFeeAmount.setVisibility(View.GONE);
        }

        // The back arrow is hidden, leaving the done buttons and system back as the ways out.
        findViewById(R.id.ivBack).setVisibility(View.INVISIBLE);
        TextView expectedTime = (TextView) findViewById(R.id.tv_expectedtime);
        TextView bankType = (TextView) findViewById(R.id.tv_bank_type);
        TextView bankInfo = (TextView) findViewById(R.id.tv_bank_info);

        // Card details use the static selectedCardIndex picked on the deposit/withdraw page, so
        // that index must still point at the card used.
        expectedTime.setText(Card.getSelectedCardFinishDesp(DepositWithdrawController.selectedCardIndex));
        bankType.setText(Card.getSelectedCardType(DepositWithdrawController.selectedCardIndex));
        bankInfo.setText(Card.getSelectedCardBankName(DepositWithdrawController.selectedCardIndex) + " " + Card.getSelectedCardTail(DepositWithdrawController.selectedCardIndex));

        findViewById(R.id.btn_withdraw_done).setOnClickListener(this);
        ActivityTitleBar titleBar = (ActivityTitleBar) findViewById(R.id.atb);
        titleBar.setDoneListener(this);
    }

}

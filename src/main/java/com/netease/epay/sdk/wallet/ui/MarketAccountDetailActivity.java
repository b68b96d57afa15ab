/*
 * Shows a single clickable label as the whole screen and, when the screen is destroyed, reports
 * success to the wallet controller.
 */
package com.netease.epay.sdk.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.wallet.WalletController;

/** The market wallet (channel 3): its data has only the payment settings, opened from here. */
public class MarketAccountDetailActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        TextView settings = new TextView(this);
        settings.setText("支付设置");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment settings with an empty Bundle, so that screen gets no extras
                // from here.
                JumpUtil.go2Activity(MarketAccountDetailActivity.this, WalletPayManagerActivity.class, new Bundle());
            }
        });
        // The label itself is the content view; no layout file is inflated.
        setContentView(settings);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looked up by route name at destroy time; if no "wallet" controller is registered,
        // nothing is reported.
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorCode.SUCCESS, null, this));
        }
    }
}

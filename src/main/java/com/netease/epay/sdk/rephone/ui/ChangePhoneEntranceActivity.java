/*
 * Entry screen for changing the protected phone, with two modes chosen by the cbgCustom extra. In
 * cbgCustom mode it loads the account through GetAccountInfoTk and shows the bound number and a
 * button. With no bound number the button routes to the card controller and reports the mobile
 * number that comes back; otherwise it runs the precheck. Without cbgCustom it sets no layout,
 * makes the status bar translucent on M and later, and runs the precheck straight away.
 * canDealEvent is false in cbgCustom mode, and BindPhonePresenter uses it to decide whether a
 * failed precheck is sent back as an event.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.presenter.BindPhonePresenter;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.common.GetAccountInfoTk;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

public class ChangePhoneEntranceActivity extends VerifyPhoneBaseActivity<BindPhonePresenter> implements View.OnClickListener {
    private TextView boundPhoneView;
    private TextView changeNumberButton;
    /**
     * Stays empty until account info arrives with a mobile number; onClick uses it to choose
     * between the card flow and the precheck.
     */
    private String boundPhone;
    /**
     * Read from the intent; it also decides what canDealEvent returns.
     */
    public boolean cbgCustom = false;

    private void initViews() {
        // setContentView runs only in this mode, so the non-custom mode has no layout of its own.
        setContentView(R.layout.epaysdk_actv_entrance_bind_phone);
        boundPhoneView = (TextView) findViewById(R.id.epaysdk_tvBoundPhone);
        changeNumberButton = (TextView) findViewById(R.id.epaysdk_btnChangeNumber);
        changeNumberButton.setOnClickListener(this);

        // Account info loads through a callback; until it arrives, boundPhone stays null and a
        // click takes the card path.
        Train.get(new GetAccountInfoTk())
                .of(this).exe(new IReceiver() {
            @Override
            protected void success(Object extra) {
                onAccountInfoLoaded((AccountInfoDto) extra);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                // The failure is reported as an event before the default fall handling runs.
                dealEvent(new BaseEvent(response.retcode, response.retdesc));
                return super.fall(response, otherCase);
            }

            protected void onAccountInfoLoaded(AccountInfoDto data) {
                // A null result or an empty mobile switches both texts to the no-phone versions
                // and leaves boundPhone unset.
                if (data == null || TextUtils.isEmpty(data.getMobile())) { // 没有绑定手机
                    boundPhoneView.setText(R.string.epaysdk_rephone_no_phone_tips);
                    changeNumberButton.setText(R.string.epaysdk_rephone_no_phone_btn);
                    return;
                }

                boundPhone = data.getMobile();
                boundPhoneView.setText(getString(R.string.epaysdk_password_phone_bound_number, data.getMobile()));
            }
        });
    }

    @Override
    public void back(View view) {
        super.back(view);
        dealEvent(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT));
    }

    @Override
    public void onClick(View v) {
        if (v == changeNumberButton) {
            // With no bound phone, a card flow is routed instead of the precheck.
            if (TextUtils.isEmpty(boundPhone)) {
                ControllerRouter.route("card", ChangePhoneEntranceActivity.this, ControllerJsonBuilder.getCardJson(false, 3, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result.isSuccess) {
                            String mobile = null;
                            JSONObject otherParams = result.otherParams;
                            if (otherParams != null) {
                                // optString gives an empty string when mobilePhone is absent; when
                                // otherParams is null, the event carries null.
                                mobile = otherParams.optString("mobilePhone");
                            }
                            // Only a successful card result produces an event; a failed result
                            // does nothing here.
                            BaseEvent event = new BaseEvent("000000", null);
                            event.obj = mobile;
                            dealEvent(event);
                        }
                    }
                });
            } else {
                // The empty string is an ignored argument, since BindPhonePresenter accepts any
                // args.
                presenter.queryPrecheck("");
            }
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // If there is no intent, cbgCustom stays false.
            cbgCustom = getIntent().getBooleanExtra("cbgCustom", false);
        }
        if (cbgCustom) {
            initViews();
        } else {
            Window window = getWindow();
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The precheck runs immediately with no layout set. Its result opens
            // ChangePhoneActivity, shows a warning dialog, or is sent back as an event.
            presenter.queryPrecheck("");
        }
    }

    @Override
    public boolean canDealEvent() {
        // True only outside cbgCustom mode, so the precheck presenter forwards unhandled failures
        // as events only in the non-custom mode.
        return !cbgCustom;
    }

    public static void start(Context context, boolean cbgCustom) {
        Intent intent = new Intent(context, ChangePhoneEntranceActivity.class);
        intent.putExtra("cbgCustom", cbgCustom);
        context.startActivity(intent);
    }
}

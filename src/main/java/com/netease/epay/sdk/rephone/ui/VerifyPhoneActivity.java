/*
 * Collects an SMS verification code for a phone number and submits it, together with a request id,
 * through the presenter. `start` puts the phone and id into intent extras, and
 * `onCreateSdkActivity` reads them back. If either is empty, it closes the screen before any view
 * is set up. Otherwise it fills in the views and then binds the listeners. The presenter used for
 * sending and submitting is created by the base class before `onCreateSdkActivity` runs.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.rephone.presenter.VerifyPhonePresenter;
import com.netease.epay.sdk.wallet.R;

public class VerifyPhoneActivity extends VerifyPhoneBaseActivity<VerifyPhonePresenter>
        implements View.OnClickListener, SendSmsButton.ISendSmsListener {

    private TextView phoneNumberView;

    private SendSmsButton sendSmsButton;

    private EditText smsCodeInput;

    private Button confirmButton;

    /**
     * Read from the "uuid" extra and sent unchanged with every code submission.
     */
    private String requestUuid;

    private String verifyPhone;

    /**
     * The extra keys here must match the ones `readArguments` reads, or the new screen finds them
     * empty and closes.
     */
    public static void start(Context context, String verifyPhone, String uuid) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        intent.putExtra("verifyPhone", verifyPhone);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_phone_verification);
        readArguments();
        // Both values are needed by `sendSms` and `verifyCode`, so a missing one ends the screen
        // here and `initViews` and `bindListeners` never run.
        if (TextUtils.isEmpty(verifyPhone) || TextUtils.isEmpty(requestUuid)) {
            finish();
            return;
        }
        initViews();
        bindListeners();
    }

    private void verifyCode(String verifyCode) {
        // `presenter` is the base-class field, which is null if the reflective creation failed.
        presenter.submitPhoneChange(verifyCode, verifyPhone, requestUuid);
    }

    @Override
    public void sendSms() {
        presenter.sendAuthCode(verifyPhone, new NetCallback() {
            @Override
            public void success(FragmentActivity context, Object result) {

            }
        });
    }

    private void readArguments() {
        Intent intent = getIntent();
        verifyPhone = intent.getStringExtra("verifyPhone");
        requestUuid = intent.getStringExtra("uuid");
    }

    private void initViews() {
        phoneNumberView = findViewById(R.id.epaysdk_tvPhoneNumber);
        sendSmsButton = findViewById(R.id.btn_send_sms);
        // Runs before `bindListeners` registers this activity as the button's listener.
        sendSmsButton.sendSms(true);
        smsCodeInput = findViewById(R.id.et_input_sms);
        confirmButton = findViewById(R.id.btn_done);
        confirmButton.setOnClickListener(this);
        // Puts the phone number, formatted by `LogicUtil`, into the localized description string.
        phoneNumberView.setText(getString(R.string.epaysdk_password_phone_verify_new_phone_desc,
                LogicUtil.formatPhoneNumber(verifyPhone)));
        ((SmsErrorTextView) findViewById(R.id.tv_receiving_sms_error)).setNoSmsType(5);
    }

    private void bindListeners() {
        // Links the confirm button to the code input.
        EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(confirmButton);
        editBindButtonUtil.addEditText(smsCodeInput);
        // Routes the button's send action to `sendSms` above.
        sendSmsButton.setListener(this);
        LogicUtil.showSoftInput(smsCodeInput);
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked here, with no length or digit check.
        String verifyCode = smsCodeInput.getText().toString();
        if (!TextUtils.isEmpty(verifyCode)) {
            verifyCode(verifyCode);
        } else {
            showToast("请输入正确的验证码");
        }
    }
}

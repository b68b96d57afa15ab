/*
 * Bottom dialog for entering an SMS verification code. In onViewCreated it picks SmsPresenter and
 * the selected card's mobile when CoreData.biz.type() is 2, otherwise SmsCodePresenter and the
 * account mobile. It shows that number and asks the presenter to reset the send button. The send
 * button calls back into sendSms, the presenter reports through onSmsResult and setBankSend, and
 * confirm sends the typed code to the presenter's onSmsCodeInput.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_kl.view.KLNumKeyboardLayout;
import com.netease.epay.sdk.base_kl.view.SendSmsButton;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.presenter.SmsCodePresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.SmsPresenter;
import com.netease.epay.sdk.depositwithdraw.ui.NepaySmsFragment;
import com.netease.epay.sdk.depositwithdraw.ui.SmsCodePage;
import com.netease.epay.sdk.wallet.R;

public class SmsVerifyDialog extends BaseVerifyDialog implements View.OnClickListener, SendSmsButton.ISendSmsListener, SmsCodePage {

    private TextView phoneText;
    private EditText smsCodeEdit;
    private SmsErrorTextView smsErrorText;
    private SendSmsButton sendSmsButton;
    private KLNumKeyboardLayout keyboard;
    private Button confirmButton;

    private NepaySmsFragment.SmsCallback smsPresenter;

    private String phone;

    @NonNull
    @Override
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        return super.createConfigBuilder().setContentLayout(R.layout.klpbase_frag_base_sms);
    }

    @Override
    public void clearInput() {
        super.clearInput();
        smsCodeEdit.setText("");
    }

    @Override
    public void autoSendSms() {
        // Passes true to sendSms, unlike a send started by the user through the button's listener.
        sendSmsButton.sendSms(true);
    }

    @Override
    public void onClick(View view) {
        String messageCode = smsCodeEdit.getText().toString();
        // Submitting requires the send button to have been used first, so a code cannot go in
        // before one has been requested.
        if (!sendSmsButton.isClick) {
            ToastUtil.show(getActivity(), "请先获取验证码，再支付！");
            return;
        }
        // Disabled before the presenter call so that repeated taps do not submit the same code
        // twice.
        confirmButton.setEnabled(false);
        if (smsPresenter != null) {
            smsPresenter.onSmsCodeInput(messageCode);
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the code on each resume so that an old code is not reused after returning.
        smsCodeEdit.setText("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyTitleBar.setTitle(getString(R.string.klpbase_pls_input_verify_code));
        phoneText = view.findViewById(R.id.tvPhone);
        smsCodeEdit = view.findViewById(R.id.etSmsCode);
        smsErrorText = view.findViewById(R.id.tv_receiving_sms_error);
        sendSmsButton = view.findViewById(R.id.tvCountDown);
        sendSmsButton.setListener(this);
        confirmButton = view.findViewById(R.id.btn_riskverify_token_c);
        confirmButton.setOnClickListener(this);
        keyboard = view.findViewById(R.id.keyboard);
        keyboard.bindInput(smsCodeEdit);
        EditBindButtonUtil util = new EditBindButtonUtil(confirmButton);
        util.addEditText(smsCodeEdit);
        if (CoreData.biz.type() == 2) {
            smsPresenter = new SmsPresenter(this);
            // Type 2 uses the mobile of the card at the shared selected index; any other type uses
            // BaseData.accountMobile.
            phone = Card.getSelectedCardMobile(DepositWithdrawController.selectedCardIndex);
        } else {
            smsPresenter = new SmsCodePresenter(this);
            phone = BaseData.accountMobile;
        }
        phoneText.setText(getString(R.string.klpbase_sms_text, phone));
        // smsPresenter is always set just above, so this call needs no null check.
        smsPresenter.resetSmsButton();
    }

    @Override
    public void sendSms() {
        // Called through SendSmsButton.ISendSmsListener when the send button fires.
        if (smsPresenter != null) {
            smsPresenter.sendSmsCode();
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    public void clearOnResult(Boolean succeed) {
        smsCodeEdit.setText("");
    }

    @Override
    public void setBankSend(boolean isSent) {
        // Passes on to the error text view whether the bank, rather than the wallet, sent the SMS.
        smsErrorText.setIsBankSend(isSent);
    }

    @Override
    public void onSmsResult(boolean isSucceed, CharSequence smsErrorInfo) {
        if (!isSucceed) {
            // On failure the countdown is reset so that the user can request a new code right
            // away; a success leaves it running.
            sendSmsButton.resetColdTime();
        }
    }


}

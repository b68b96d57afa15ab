/*
 * Bottom dialog for the long payment password. The text entered is hashed with DigestUtil.getMD5
 * before it is passed to a PayPwdPresenter's onPayPwdInput. The field is cleared on resume, on
 * clearInput and after each result. A TextWatcher shows a clear icon while there is text, and
 * onKeyboardChange drops the content's minimum height while the soft keyboard is shown. A
 * forgot-password link follows the same reset route as the base class.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_kl.util.KeyboardChangeListener;
import com.netease.epay.sdk.base_kl.util.WalletAcknowledgeUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.presenter.PayPwdPresenter;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.NepayPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PayPwdPage;
import com.netease.epay.sdk.wallet.R;

public class TokenVerifyDialog extends BaseVerifyDialog implements KeyboardChangeListener.KeyBoardListener, PayPwdPage {

    private EditText tokenEdit;
    private Button tokenButton;
    private NepayPwdFragment.Callback2 pwdPresenter;

    @Override
    public void clearInput() {
        super.clearInput();
        tokenEdit.setText("");
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Drop the minimum height while the keyboard is shown, restore half screen otherwise
        if (isShow) {
            contentLayout.setMinimumHeight(0);
        } else {
            // Restores the half-screen minimum height from klpbase_halfscreen_heidht once the
            // keyboard hides.
            contentLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.klpbase_halfscreen_heidht));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so that a typed password does not stay on screen after leaving and
        // coming back.
        tokenEdit.setText("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tokenEdit = view.findViewById(R.id.et_token);
        tokenButton = view.findViewById(R.id.btn_riskverify_token_c);
        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MD5 digest reaches the presenter, never the raw text; an empty field
                // still produces a digest.
                String token = DigestUtil.getMD5(tokenEdit.getText().toString());
                if (pwdPresenter != null) {
                    pwdPresenter.onPayPwdInput(token);
                } else {
                    ToastUtil.show(getActivity(), "出错了");
                }

            }
        });
        EditBindButtonUtil util = new EditBindButtonUtil(tokenButton);
        util.addEditText(tokenEdit);
        // Attached after EditBindButtonUtil, so both watchers run on each edit.
        tokenEdit.addTextChangedListener(clearIconWatcher);

        // Created only once the view exists, after the click listener is set; a click cannot
        // arrive before this line runs.
        pwdPresenter = new PayPwdPresenter(this);
        view.findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same routing as openResetPwd in the base class: on success it finishes the
                // activity and relaunches DWTransparentActivity.
                ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult.isSuccess) {
                            getActivity().finish();
                            DWTransparentActivity.launch(getActivity(), null);
                        }
                    }
                });
            }
        });
        // Opens the soft keyboard at once, which triggers onKeyboardChange and removes the minimum
        // height.
        LogicUtil.showSoftInput(tokenEdit);
        WalletAcknowledgeUtil.walletAcknowledgeLogic(getActivity(), view);

    }

    @NonNull
    @Override
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        return super.createConfigBuilder().setContentLayout(R.layout.epaysdk_kaola_frag_long);
    }

    @Override
    public void clearOnResult(Boolean succeed) {
        // Clears on both success and failure; the flag is ignored.
        tokenEdit.setText("");
    }


    /**
     * A field initializer runs before onViewCreated, so tokenEdit can still be null when this is
     * created; hence the null check.
     */
    TextWatcher clearIconWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the cleanup icon on the right only while there is text; 0 removes the
            // drawable.
            if (tokenEdit != null)
                tokenEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(s) ? 0 : R.drawable.epaysdk_icon_cleanup, 0);
        }
    };
}

/*
 * Builds the login form from the fragment arguments and the registered "switchAccount" controller,
 * and chooses password or SMS mode. On confirm it hands the account, password, SMS code and the
 * controller's salt to UrsLoginStep. A success goes to handleSwitchResult and a failure is shown
 * as a toast.
 */
package com.netease.epaysdk.sac.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_kl.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epaysdk.sac.LayoutIds;
import com.netease.epaysdk.sac.SwitchAccountController;
import com.netease.epaysdk.sac.ViewIds;
import com.netease.epaysdk.sac.account.SwitchStep;
import com.netease.epaysdk.sac.account.UrsLoginStep;
import com.netease.epaysdk.sac.urs.UrsHandler;
import com.netease.epaysdk.sac.util.CheckUtil;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

/**
 * The login page of an account switch. viewType 1/2: an account not in the history, typed in;
 * 4/6: the history account "assignLoginAccount" (6: a mobile number, which may log in by SMS code
 * when the controller supports it). A login goes through UrsLoginStep and ends the switch.
 */
public class AccountLoginFragment extends SdkFragment {
    private EditText etAccount;
    private EditText etPassword;
    private EditText etSmsCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        View root = inflater.inflate(LayoutIds.epaysdk_sac_frag_account_login, null);
        // Without arguments, the empty Bundle gives viewType 1 and no preset account.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int viewType = args.getInt("viewType", 1);
        SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
        // SMS mode needs all three: viewType 6, a registered controller and supportSmsLogin;
        // viewType 6 with supportSmsLogin false still shows the password field.
        boolean smsLogin = viewType == 6 && controller != null && controller.supportSmsLogin;
        etAccount = root.findViewById(ViewIds.etAccount);
        etPassword = root.findViewById(ViewIds.etPwd);
        etSmsCode = root.findViewById(ViewIds.etInputSms);
        // 4 and 6 lock the field on the given account; 1, 2 and any other type leave it editable
        // and empty.
        if (viewType == 4 || viewType == 6) {
            etAccount.setText(args.getString("assignLoginAccount"));
            etAccount.setEnabled(false);
        }
        // Exactly one of the password field and the SMS block is visible.
        etPassword.setVisibility(smsLogin ? View.GONE : View.VISIBLE);
        root.findViewById(ViewIds.flSms).setVisibility(smsLogin ? View.VISIBLE : View.GONE);
        ((FragmentTitleBar) root.findViewById(ViewIds.ftb)).setBackListener(new View.OnClickListener() {
            // The cast requires the host to be AccountManagerActivity; back leaves the whole
            // switch, not just this page.
            @Override
            public void onClick(View v) {
                ((AccountManagerActivity) getActivity()).exitAccountSwitch();
            }
        });
        root.findViewById(ViewIds.btnSendSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a code for the trimmed account as it reads at click time; success needs
                // no action here, and an error shows its msg.
                UrsHandler.getInstance(getActivity()).acquireSmsCode(account(), new URSAPICallback() {
                    @Override
                    public void onSuccess(URSAPI api, Object result, Object tag) {
                    }

                    @Override
                    public void onError(URSAPI api, int type, int code, String msg, Object data, Object tag) {
                        ToastUtil.show(getActivity(), msg);
                    }
                });
            }
        });
        root.findViewById(ViewIds.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return root;
    }

    private String account() {
        // Trimmed, so an account of only spaces counts as empty in login.
        return etAccount.getText().toString().trim();
    }

    private void login() {
        final SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
        // Taken now, so the callbacks below use the activity that was current at the click.
        final FragmentActivity activity = getActivity();
        // Without a controller or an account, the click does nothing and shows no message.
        if (controller == null || TextUtils.isEmpty(account())) {
            return;
        }
        // The password and SMS code texts are both passed in either mode, hidden field included;
        // CheckUtil.isPhoneNumber tells the step whether the account is a phone number.
        new UrsLoginStep(activity, account(), etPassword.getText().toString(), etSmsCode.getText().toString(),
                controller.reRegisterSalt, CheckUtil.isPhoneNumber(account())).execute(new SwitchStep.SwitchCallback() {
            @Override
            public void onSuccess(Object result) {
                // The step's result is cast to String, the form handleSwitchResult takes.
                controller.handleSwitchResult(activity, (String) result);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                ToastUtil.show(activity, errDesc);
            }
        });
    }
}

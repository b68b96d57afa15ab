/*
 * Drives a phone-number login screen that signs in with either an SMS code or a password, both
 * entered in the same second field, which a toggle reconfigures. Every tap goes through one click
 * handler keyed by view id. Both login paths validate the phone number and network, pass the phone
 * and second field to the URS SDK, and on success store the returned data in the shared account
 * record and finish with a positive result. Requesting an SMS code starts a 60-second countdown
 * driven by a main-thread Handler that re-posts itself every half second. Help, password recovery
 * and agreement links open in the web fragment through one navigation action.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;
import urs.sdk.lib.core.model.SavedAccount;
import urs.sdk.lib.core.model.UrsErrorCodes;

import util.LoadingDialogUtils;
import util.MessageToast;

import com.netease.cbg.urssdk.ui.widget.SimpleTextWatcher;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.SmsUnlockCode;

public class UrsMobileLoginCheckFragment extends UrsBaseFragment implements View.OnClickListener {
    private EditText phoneInput;

    private boolean viewCreated;
    private Button loginButton;
    private View deletePhoneView;
    private TextView loginWayText;
    private TextView forgetPswText;
    private TextView requestSmsText;
    private EditText pwdInput;
    private TextView problemText;
    private View agreementLayout;
    private ImageView agreementCheckbox;
    /**
     * Created once with the mobile account type. Each login path overwrites its username with the
     * trimmed phone before calling the SDK, fills its login data on success and then hands it to
     * config.saveAccount.
     */
    private SavedAccount accountInfo = new SavedAccount(LoginOptions.AccountType.MOBILE);
    // true--短信登录  false--密码登录
    private boolean smsLoginMode = true;
    /**
     * Wall-clock millis of the last successful SMS request. The countdown derives elapsed seconds
     * from it, so startCountdown sets it before posting the first message.
     */
    private long startTime;
    /**
     * Kept so that a number supplied before the view exists can be applied in onViewCreated.
     */
    private String defaultPhone;
    /**
     * Bound to the main looper so the label updates run on the UI thread; only message 1 does
     * anything.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Remaining time is recomputed from the clock, not decremented, so late deliveries
                // cannot drift. For example, 12,300 ms elapsed gives duration 12 and the label
                // shows 48s; polling every 500 ms keeps the label within half a second of the true
                // count.
                long delta = System.currentTimeMillis() - startTime;
                int duration = (int) (delta / 1000);
                int time = 60;
                // A negative duration (clock set backwards) is treated as expired. At 60 the
                // handler stops re-posting, which ends the loop and re-enables the request label.
                if (duration < 0 || duration >= 60) {
                    requestSmsText.setText(Html.fromHtml("<font color=\"#C6252D\">重新获取</font>"));
                    requestSmsText.setEnabled(true);
                } else {
                    requestSmsText.setText(Html.fromHtml(String.format("<font color=\"#C6252D\">%ss</font>后重新获取", time - duration)));
                    countdownHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    };

    /**
     * Re-evaluates the login button on every edit of the code/password field.
     */
    private SimpleTextWatcher pwdWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateLoginButton();
        }
    };

    private SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The clear icon is shown only while the phone field has text.
            deletePhoneView.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
            updateLoginButton();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UrsLayoutIds.urs_fragment_mobile_login_check, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells setDefaultPhone that phoneInput now exists and can be written directly.
        viewCreated = true;
        titleBar.setTitle("网易手机帐号登录");
        phoneInput = (EditText) findViewById(UrsViewIds.et_phone);
        deletePhoneView = view.findViewById(UrsViewIds.iv_delete_phone);
        deletePhoneView.setOnClickListener(this);
        // Runs before phoneWatcher is attached below, so this write refreshes neither the clear
        // icon nor the login button.
        phoneInput.setText(defaultPhone);

        loginButton = view.findViewById(UrsViewIds.btn_login);
        loginButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(phoneWatcher);

        loginWayText = view.findViewById(UrsViewIds.tv_change_login_way);
        loginWayText.setOnClickListener(this);

        forgetPswText = view.findViewById(UrsViewIds.tv_forget_psw);
        forgetPswText.setOnClickListener(this);

        requestSmsText = view.findViewById(UrsViewIds.tv_request_sms);
        requestSmsText.setOnClickListener(this);

        pwdInput = view.findViewById(UrsViewIds.et_pwd);
        pwdInput.addTextChangedListener(pwdWatcher);

        problemText = view.findViewById(UrsViewIds.tv_problem);
        problemText.setOnClickListener(this);

        agreementLayout = view.findViewById(UrsViewIds.layout_agreement);
        agreementLayout.setOnClickListener(this);

        agreementCheckbox = view.findViewById(UrsViewIds.iv_checkbox);
        // The agreement starts selected, so at first the button depends only on the two fields.
        agreementCheckbox.setSelected(true);

        View tips1 = view.findViewById(UrsViewIds.tv_tips1);
        tips1.setOnClickListener(this);

        // Runs after all views and watchers are wired, so a number passed in the arguments goes
        // through setDefaultPhone's direct branch and fires phoneWatcher.
        fillDefaultPhone();
    }

    /**
     * Missing arguments or an empty value leave the field untouched, along with any number stored
     * earlier through setDefaultPhone.
     */
    private void fillDefaultPhone() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        String defaultPhoneNumber = arguments.getString("key_phone_number_default");
        if (!TextUtils.isEmpty(defaultPhoneNumber)) {
            setDefaultPhone(defaultPhoneNumber);
        }
    }

    /**
     * May be called before the view exists; in that case the number is only stored and
     * onViewCreated applies it later.
     */
    public void setDefaultPhone(String phone) {
        this.defaultPhone = phone;
        if (viewCreated) {
            phoneInput.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The mode is flipped first because toggleLoginWay reads the new value.
        if (id == UrsViewIds.tv_change_login_way) {
            // 切换登录方式
            smsLoginMode = !smsLoginMode;
            toggleLoginWay();
        } else if (id == UrsViewIds.tv_forget_psw) {
            openPasswordFind();
        } else if (id == UrsViewIds.tv_request_sms) {
            // 获取短信验证码
            requestSmsCodeIfValid();
        } else if (id == UrsViewIds.btn_login) {
            // 登录
            if (smsLoginMode) {
                loginWithSmsCode();
            } else {
                loginWithPassword();
            }
        } else if (id == UrsViewIds.iv_delete_phone) {
            phoneInput.setText("");
        } else if (id == UrsViewIds.tv_problem) {
            openOfflineHelp();
        } else if (id == UrsViewIds.layout_agreement) {
            // The notice appears only when a selected box is about to be cleared. The selection is
            // then inverted and the button re-evaluated.
            if (agreementCheckbox.isSelected()) {
                MessageToast.showNotice(getContext(), "");
            }
            agreementCheckbox.setSelected(!agreementCheckbox.isSelected());
            updateLoginButton();
        } else if (id == UrsViewIds.tv_tips1) {
            navigateToWeb("https://reg.163.com/agreement_mobile_wap.shtml", "", UrsViewIds.action_ursMobileLoginCheckFragment_to_ursWebFragment);
        }
    }

    /**
     * Validation runs in order: phone and network, a non-empty code, then the code format check.
     * Each failure shows a toast and returns before the loading dialog appears.
     */
    private void loginWithSmsCode() {
        if (!checkPhoneInput()) return;
        if (TextUtils.isEmpty(pwdInput.getText().toString())) {
            MessageToast.showError(getContext(), "");
            return;
        }
        if (!LoadingDialogUtils.matches(pwdInput.getText().toString(), "")) {
            MessageToast.showError(getContext(), "");
            return;
        }

        // Trimming does not loosen validation: checkPhoneInput matched the untrimmed text against
        // an anchored pattern, so surrounding spaces already failed there.
        String phone = phoneInput.getText().toString().trim();
        accountInfo.username = phone;

        showLoadingIndefinitely();
        // URSdk.attach binds this callback to the request made on its return value. vertifySmsCode
        // receives the phone, the typed code and mobile login options.
        URSdk.attach(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI who, Object processData, Object userData) {
                hideLoading();
                accountInfo.setLoginData(processData);
                config.saveAccount(accountInfo);
                finishWithResult(true);
            }

            @Override
            public void onError(URSAPI who, int action, int code, String message,
                                Object processData, Object userData) {
                hideLoading();

                String tipString;
                boolean rescue = false;
                // Known SMS-login codes supply the message and the rescuable flag. ACCOUNT_RESET
                // codes also clear the saved account, record the error with its reason and finish
                // with false; the tip is still shown afterwards.
                if (UrsErrorCodes.SMS_LOGIN.contains(code)) {
                    UrsErrorCodes errorCodes = UrsErrorCodes.SMS_LOGIN.get(code);
                    tipString = errorCodes.getMessage();
                    rescue = errorCodes.isRescuable();
                    if (UrsErrorCodes.ACCOUNT_RESET.contains(code)) {
                        config.clearAccount();
                        config.setAccountError(code, UrsErrorCodes.ACCOUNT_RESET.reason);
                        finishWithResult(false);
                    }
                } else {
                    // Unknown codes are formatted into a generic tip with rescue left false.
                    tipString = String.format("", code);
                }
                showTip(tipString, rescue);

                UrsConfig.reportError(who, code, tipString);
            }
        }).vertifySmsCode(phone, pwdInput.getText().toString(), new LoginOptions(LoginOptions.AccountType.MOBILE));
    }

    /**
     * Follows the same path as the SMS login, but skips the format check, calls requestURSLogin
     * and maps errors through the PASSWORD_LOGIN table.
     */
    private void loginWithPassword() {
        if (!checkPhoneInput()) return;
        if (TextUtils.isEmpty(pwdInput.getText().toString())) {
            MessageToast.showError(getContext(), "");
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        accountInfo.username = phone;

        showLoadingIndefinitely();
        LoginOptions loginOptions = new LoginOptions(LoginOptions.AccountType.MOBILE);
        URSdk.attach(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI who, Object processData, Object userData) {
                hideLoading();
                accountInfo.setLoginData(processData);
                config.saveAccount(accountInfo);
                finishWithResult(true);
            }

            @Override
            public void onError(URSAPI who, int action, int code, String message,
                                Object processData, Object userData) {
                hideLoading();

                String tipString;
                boolean rescue = false;
                if (UrsErrorCodes.PASSWORD_LOGIN.contains(code)) {
                    UrsErrorCodes errorCodes = UrsErrorCodes.PASSWORD_LOGIN.get(code);
                    tipString = errorCodes.getMessage();
                    rescue = errorCodes.isRescuable();
                    if (UrsErrorCodes.ACCOUNT_RESET.contains(code)) {
                        config.clearAccount();
                        config.setAccountError(code, UrsErrorCodes.ACCOUNT_RESET.reason);
                        finishWithResult(false);
                    }
                } else {
                    tipString = String.format("", code);
                }
                showTip(tipString, rescue);

                UrsConfig.reportError(who, code, tipString);
            }
        }).requestURSLogin(phone, pwdInput.getText().toString(), loginOptions);
    }

    /**
     * Returns true only when all three checks pass. The pattern needs a leading 1 followed by
     * exactly ten digits: 13812345678 passes, while 23812345678 and 1381234567 fail. The network
     * check comes last, so format errors are reported even when offline.
     */
    private boolean checkPhoneInput() {
        if (TextUtils.isEmpty(phoneInput.getText())) {
            MessageToast.showError(getContext(), "手机号码为空");
            return false;
        }
        if (!LoadingDialogUtils.matches(phoneInput.getText().toString(), "^1[0-9]{10}$")) {
            MessageToast.showError(getContext(), "手机格式错误");
            return false;
        }
        if (!LoadingDialogUtils.isNetworkAvailable(getContext())) {
            MessageToast.showError(getContext(), "");
            return false;
        }
        return true;
    }

    /**
     * Uses the same validation as the logins, then sends the trimmed number.
     */
    private void requestSmsCodeIfValid() {
        if (!checkPhoneInput()) return;
        sendSmsCode(phoneInput.getText().toString().trim());
    }

    /**
     * The countdown starts only on success, so a failed request leaves the label enabled for
     * another try.
     */
    private void sendSmsCode(String phone) {
        showLoadingIndefinitely();
        URSdk.attach(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI who, Object processData, Object userData) {
                hideLoading();
                startCountdown();
            }

            @Override
            public void onError(URSAPI who, int action, int code, String message,
                                Object processData, Object userData) {
                hideLoading();

                String tipString;
                boolean rescue = false;
                // SMS_LIMIT is checked before SMS_REQUEST. Its processData is cast to
                // SmsUnlockCode to build a tip telling the user which unlock code to text to which
                // number; rescue stays false.
                if (UrsErrorCodes.SMS_LIMIT.contains(code)) {
                    SmsUnlockCode sms = (SmsUnlockCode) processData;
                    tipString = String.format("免费验证码短信已用完，请编辑短信%s发送到%s获取验证码，短信费用由运营商收取",
                            sms.getUnlockCode(),
                            sms.getNumber());
                } else if (UrsErrorCodes.SMS_REQUEST.contains(code)) {
                    UrsErrorCodes errorCodes = UrsErrorCodes.SMS_REQUEST.get(code);
                    tipString = errorCodes.getMessage();
                    rescue = errorCodes.isRescuable();
                    if (UrsErrorCodes.ACCOUNT_RESET.contains(code)) {
                        config.clearAccount();
                        config.setAccountError(code, UrsErrorCodes.ACCOUNT_RESET.reason);
                        finishWithResult(false);
                    }
                } else {
                    tipString = String.format("", code);
                }
                // Reports before showing the tip here, the reverse of the order used by the login
                // callbacks.
                UrsConfig.reportError(who, code, tipString);
                showTip(tipString, rescue);
            }
        }).aquireSmsCode(phone);
    }

    /**
     * Clearing pending message 1 keeps a second successful request from running two polling chains
     * at once. The first message is sent immediately, so the label shows 60s straight away.
     */
    private void startCountdown() {
        // 设置 计时
        requestSmsText.setEnabled(false);
        startTime = System.currentTimeMillis();
        countdownHandler.removeMessages(1);
        countdownHandler.sendEmptyMessage(1);
    }

    /**
     * SMS mode shows the request label and hides the forget link with INVISIBLE, which keeps its
     * space. Password mode removes the request label with GONE and masks the input. Clearing the
     * field at the end fires pwdWatcher, which disables the button until something is typed.
     */
    private void toggleLoginWay() {
        if (smsLoginMode) {
            loginWayText.setText("使用密码登录");
            forgetPswText.setVisibility(View.INVISIBLE);
            requestSmsText.setVisibility(View.VISIBLE);
            pwdInput.setHint("");
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            loginWayText.setText("使用验证码登录");
            forgetPswText.setVisibility(View.VISIBLE);
            requestSmsText.setVisibility(View.GONE);
            pwdInput.setHint("");
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        pwdInput.setText("");
    }

    /**
     * Enabled only when the phone and second field are both non-empty and the agreement is
     * selected; whitespace counts as text here.
     */
    private void updateLoginButton() {
        loginButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText().toString())
                && !TextUtils.isEmpty(pwdInput.getText().toString())
                && agreementCheckbox.isSelected());
    }

    private void openOfflineHelp() {
        String url = "https://aq.reg.163.com/ydaq/offline";
        // Passes a null title, so UrsWebFragment fills the bar from the page title once loading
        // finishes.
        navigateToWeb(url, null, UrsViewIds.action_ursMobileLoginCheckFragment_to_ursWebFragment);
    }

    private void openPasswordFind() {
        String mobilepwdfind_url = "https://aq.reg.163.com/ydaq/welcome?module=offlinePasswordFind";
        // Opens the password recovery page through the same navigation action with no title.
        navigateToWeb(mobilepwdfind_url, null, UrsViewIds.action_ursMobileLoginCheckFragment_to_ursWebFragment);
    }
}

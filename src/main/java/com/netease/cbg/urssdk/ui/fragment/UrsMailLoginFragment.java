/*
 * Mail-account login screen. It validates the account and password, sends them to the login SDK,
 * and on success saves the account and finishes the host activity with an OK result. Text watchers
 * keep the login button enabled only while both fields have text, show the clear button for a
 * focused non-empty field, and filter a suggestion list of accounts as the user types. setAccount
 * and enableOneTapMode store their value in a field and touch views only once inputsReady is set
 * in onViewCreated, which then applies the stored account; this lets them run before the view
 * exists. SDK error codes map to messages, and locked-account codes also clear the saved account
 * and finish with a failure result.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;
import urs.sdk.lib.core.model.SavedAccount;
import urs.sdk.lib.core.model.UrsErrorCodes;
import urs.sdk.lib.core.ui.adapter.AccountAdapter;

import com.netease.cbg.urssdk.ui.widget.SimpleTextWatcher;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

import util.LoadingDialogUtils;
import util.MessageToast;

public class UrsMailLoginFragment extends UrsBaseFragment {

    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Copy of the account text; it also holds a value given through setAccount before the view
     * exists.
     */
    private String account;

    private ListView accountList;
    private AccountAdapter accountAdapter;
    private ImageView logoView;
    private Button loginButton;

    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;

    private TextWatcher accountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Removes the error highlight set by validateInputs as soon as the user edits.
            accountInput.setSelected(false);
            account = accountInput.getText().toString();
            if (accountList != null) {
                // Empty input hides the suggestion list; otherwise the adapter is filtered by the
                // current text.
                if (TextUtils.isEmpty(account)) {
                    accountList.setVisibility(View.GONE);
                } else {
                    accountList.setVisibility(View.VISIBLE);
                    accountAdapter.filter(accountInput.getText().toString());
                    accountAdapter.notifyDataSetChanged();
                }
            }
            updateLoginButton();
            updateClearButton(accountInput, clearAccountButton);
        }
    };

    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            passwordInput.setSelected(false);
            updateLoginButton();
            updateClearButton(passwordInput, clearPasswordButton);
        }
    };

    /**
     * When set, the logo is hidden and setAccount does not bring it back.
     */
    private boolean oneTapMode;
    /**
     * Guards view access in setAccount and enableOneTapMode.
     */
    private boolean inputsReady;

    /**
     * Called last in onViewCreated, with inputsReady already true, so an account passed under
     * key_urs_default goes straight into the input and clears the password.
     */
    private void prefillAccount() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String mailDefault = args.getString("key_urs_default");
        if (!TextUtils.isEmpty(mailDefault)) {
            setAccount(mailDefault);
        }
    }


    private void updateLoginButton() {
        loginButton.setEnabled(!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()));
    }


    /**
     * Only ever hides the logo; once focus hides it, it stays gone until setAccount shows it
     * again.
     */
    private void updateLogoVisibility() {
        boolean shouldShow = !oneTapMode && !passwordInput.isFocused() && !accountInput.isFocused();
        if (logoView.getVisibility() == View.VISIBLE && !shouldShow) {
            logoView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UrsLayoutIds.urs_mail_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Set before the views are looked up; prefillAccount at the end relies on it to write into
        // the inputs.
        inputsReady = true;
        // login mode 3 enables both mobile and mail login
        oneTapMode = config.getLoginMode() == 3;
        toolbarHolder.setTitle("网易邮箱登录");

        accountInput = (EditText) findViewById(UrsViewIds.et_user);
        passwordInput = (EditText) findViewById(UrsViewIds.et_pwd);
        logoView = (ImageView) findViewById(UrsViewIds.iv_logo);
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        layoutParams.width = config.getLogoWidth();
        layoutParams.height = config.getLogoHeight();
        logoView.setLayoutParams(layoutParams);
        logoView.setImageResource(config.getLogoRes());
        accountList = (ListView) findViewById(UrsViewIds.lv_urs_fix);
        clearAccountButton = (ImageView) findViewById(UrsViewIds.iv_delete_user);
        clearPasswordButton = (ImageView) findViewById(UrsViewIds.iv_delete_pwd);

        // Applies an account stored by setAccount before the view existed; a null account gives an
        // empty field.
        accountInput.setText(account);
        // Sets the loading dialog's text in advance, because login calls showLoadingIndefinitely
        // without setting a message.
        showMessage("登录中");
        loginButton = (Button) findViewById(UrsViewIds.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    login(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
        // Starts disabled; the watchers enable it once both fields contain text.
        loginButton.setEnabled(false);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        // When an account is already known, focus moves to the password field.
        if (!TextUtils.isEmpty(account)) {
            accountInput.clearFocus();
            passwordInput.requestFocus();
        }
        accountAdapter = new AccountAdapter(getContext());
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting the text runs accountWatcher again, which refilters the list; the cursor
                // is then moved to the end.
                String account = accountAdapter.getItem(position);
                accountInput.setText(account);
                accountInput.setSelection(account.length());

                accountInput.clearFocus();
                accountInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordInput.requestFocus();
                    }
                }, 200);
            }
        });
        findViewById(UrsViewIds.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the forgotten-password page in the in-app web destination with no title.
                navigateToWeb("https://reg.163.com/getpasswd/mobile/RetakePasswordByMobileClient2.do", null,
                        UrsViewIds.action_ursMailLoginFragment_to_ursWebFragment);
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateClearButton(accountInput, clearAccountButton);
                updateLogoVisibility();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateClearButton(passwordInput, clearPasswordButton);
                updateLogoVisibility();
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText("");
            }
        });
        clearAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountInput.setText("");
            }
        });
        // Tapping the background drops focus from both fields, which hides the clear buttons and
        // the keyboard.
        findViewById(UrsViewIds.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountInput.clearFocus();
                passwordInput.clearFocus();
                hideKeyboard();
            }
        });

        // Applied after the views exist, so the logo is hidden at once.
        if (oneTapMode) {
            enableOneTapMode();
        }
        prefillAccount();
    }

    /**
     * Checks in order and stops at the first failure: empty account, account not matching the
     * configured email pattern, then empty password. The failing field is highlighted and focused,
     * and a toast gives the reason.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(accountInput.getText())) {
            accountInput.setSelected(true);
            accountInput.requestFocus();
            MessageToast.show(getContext(), "网易邮箱帐号为空");
            return false;
        }

        if (!isValidEmail(accountInput.getText().toString())) {
            accountInput.setSelected(true);
            accountInput.requestFocus();
            MessageToast.show(getContext(), "网易邮箱帐号非法");
            return false;
        }


        if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setSelected(true);
            passwordInput.requestFocus();
            MessageToast.show(getContext(), "密码为空");
            return false;
        }
        return true;
    }


    /**
     * The dialog has no timeout; only a callback hides it.
     */
    public void login(final String account, String pwd) {
        showLoadingIndefinitely();
        // Built before the request so onSuccess can fill it from the result and save it.
        final SavedAccount savedAccount = new SavedAccount(account, LoginOptions.AccountType.EMAIL);
        URSdk.attach(new URSAPICallback() {

            @Override
            public void onError(URSAPI api, int type, int errorCode, String errorMsg, Object callerData, Object extra) {
                hideLoading();
                final String message;
                boolean useToast;
                // Example: a known code in CLEAR_PASSWORD_ERRORS empties the password and shows
                // its mapped message as a toast or a dialog. An unknown code gives a generic
                // dialog that contains the numeric code.
                if (UrsErrorCodes.KNOWN_ERRORS.contains(errorCode)) {
                    if (UrsErrorCodes.CLEAR_PASSWORD_ERRORS.contains(errorCode)) {
                        passwordInput.setText("");
                    }
                    UrsErrorCodes errorCodes = UrsErrorCodes.KNOWN_ERRORS.find(errorCode);
                    message = errorCodes.getMessage();
                    useToast = errorCodes.isToast();
                    // A locked account also loses its saved account and ends the flow with a
                    // failure result; the tip is still shown afterwards.
                    if (UrsErrorCodes.LockedErrors.contains(errorCode)) {
                        config.clearSavedAccount();
                        config.handleError(errorCode, UrsErrorCodes.LockedErrors.ACCOUNT_LOCKED);
                        finishWithResult(false);
                    }
                } else {
                    message = String.format("登录错误%s,请稍后重试", errorCode);
                    useToast = false;
                }
                showTip(message, useToast);
                // Reports every error, known or unknown, with the message chosen above.
                UrsConfig.reportError(api, errorCode, message);

            }

            @Override
            public void onSuccess(URSAPI api, Object result, Object callerData) {
                // The account is saved only after a successful login, and then the activity
                // finishes with RESULT_OK.
                savedAccount.updateFrom(result);
                config.saveAccount(savedAccount);
                finishWithResult(true);
                hideLoading();
            }
        }).requestURSLogin(account, pwd);
    }


    /**
     * Null counts as invalid; otherwise a match against the config's email pattern decides.
     */
    public boolean isValidEmail(String account) {
        if (account == null) {
            return false;
        }
        return LoadingDialogUtils.matches(account, config.getEmailPattern());
    }


    /**
     * Without the view, only the field is updated and onViewCreated copies it into the input
     * later. With the view, the password is cleared so a password typed for another account is not
     * kept, and the logo returns unless one-tap mode is on.
     */
    public void setAccount(String account) {
        this.account = account;
        if (inputsReady) {
            accountInput.setText(account);
            passwordInput.setText("");
            if (!oneTapMode) {
                logoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void enableOneTapMode() {
        this.oneTapMode = true;
        if (inputsReady) {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Visible only while the field has focus and text; INVISIBLE rather than GONE keeps its layout
     * space.
     */
    private void updateClearButton(EditText editText, ImageView clearBtn) {
        int visibility;
        if (editText.isFocused() && !TextUtils.isEmpty(editText.getText())) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        clearBtn.setVisibility(visibility);
    }

    /**
     * Uses the focused view's window token and falls back to the decor view when nothing has
     * focus.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}

/*
 * Shows the payment-management screen, where the user sets, resets or modifies the short payment
 * password, changes the secure phone number, toggles the close_risk option and turns fingerprint
 * pay on or off. Every setting is read from the static AccountDetailHolder, and refreshPage
 * redraws the controls from it. Each click routes to a named controller flow through
 * ControllerRouter, and the callbacks update the holder and the checkboxes in place. An add-card
 * broadcast or a forget-password click sets needRefresh. The next onResume then reloads account
 * data for the wallet controller's channel and redraws the page.
 */
package com.netease.epay.sdk.wallet.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.finger.FingerController;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.util.WalletDATrackUtil;
import com.netease.epay.sdk.wallet.AccountDetailHolder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 *  支付管理
 * */
public class WalletPayManagerActivity extends SdkActivity implements View.OnClickListener {

    private TextView forgetPwdText;
    private TextView securePhoneText;
    private TextView maskPhoneText;
    private View divider;
    private View modifyPwdGroup;

    private View forgetPwdView;
    private View modifyPwdView;
    private View closeGenView;
    private View switchFingerView;
    private CheckBox genStatusBox;
    private CheckBox fingerStatusBox;

    /**
     * Set by the add-card broadcast and by the forget-password click; onResume consumes it to
     * reload account data once, then clears it.
     */
    private boolean needRefresh = false;
    private WalletController walletController;

    /**
     * Defaults to true when the launching intent carries no such extra.
     */
    private boolean showModifyPwdHint;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        walletController = (WalletController) ControllerRouter.getController("wallet");
        // Read from the intent before super.onCreate; onCreateSdkActivity uses it to decide
        // whether the modify-password hint keeps its text.
        showModifyPwdHint = getIntent().getBooleanExtra("showModifyPwdHint", true);
        super.onCreate(savedInstanceState);
        // Paired with removeTempKeepActivityClass in onDestroy.
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        //添加卡结果监听
        IntentFilter filter = new IntentFilter("com.netease.epay.sdk.add.card.suc");
        // LocalBroadcastManager.getInstance returns one process-wide instance, so registering
        // through the application context here and unregistering through the activity in onDestroy
        // reach the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(addCardReceiver, filter);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        trackEvent("enter", null);
        setContentView(R.layout.epaysdk_actv_wallet_pay_manager);
        View bg = this.findViewById(android.R.id.content);
        if(bg != null){
            bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            bg.setContentDescription("epaysdk_bg|GradientDrawable");
        }
        // forgetPwdText and forgetPwdView are the same view, as are modifyPwdGroup and
        // modifyPwdView; one field of each pair is used for text and visibility, the other to
        // match clicks.
        forgetPwdText = findViewById(R.id.tv_forget_pwd);
        divider = findViewById(R.id.v_divier1);
        modifyPwdGroup = findViewById(R.id.tv_modify_pwd);

        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        securePhoneText = findViewById(R.id.tvModifySecurePhoneNo);
        maskPhoneText = findViewById(R.id.tvMaskPhoneNo);

        modifyPwdView = findViewById(R.id.tv_modify_pwd);
        closeGenView = findViewById(R.id.v_close_gen);
        switchFingerView = findViewById(R.id.v_switch_finger);
        forgetPwdView.setOnClickListener(this);
        modifyPwdView.setOnClickListener(this);
        closeGenView.setOnClickListener(this);
        switchFingerView.setOnClickListener(this);
        // When the hint is turned off, its text is cleared but the view stays in the layout with a
        // 12dp height instead of being removed.
        if (!showModifyPwdHint) {
            TextView modifyPwdHintTV = findViewById(R.id.tvModifyPwdHint);
            modifyPwdHintTV.setText("");
            modifyPwdHintTV.setHeight(UiUtil.dp2px(this, 12));
        }
        // Draws the controls from AccountDetailHolder's current values; the same call repeats
        // after each reload in onResume.
        refreshPage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        // Resets the shared business type to wallet, whatever a password click set it to while
        // this screen was open.
        CoreData.biz = BizType.BIZ_WALLET;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addCardReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the null check, so a missing controller drops the pending
        // refresh rather than retrying it on a later resume.
        if (needRefresh) {
            needRefresh = false;
            if(walletController == null){
                return;
            }
            JSONObject params = new JsonBuilder().build();
            // Channel 0 loads the regular account detail from main.htm, and channel 1 adds
            // walletType CBG_WALLET and loads the merchant wallet balance; any other channel
            // requests nothing.
            switch (walletController.channel){
                case 0:
                    HttpClient.startRequest("main.htm", params, false, this, new NetCallback<AccountDetail>() {
                        @Override
                        public void success(FragmentActivity activity, AccountDetail o) {
                            handleAccountDetail(activity, (AccountDetail) o);
                        }

                        void handleAccountDetail(FragmentActivity activity, AccountDetail accountDetail) {
                            // The new detail must be stored in the static holder before the
                            // redraw, because refreshPage reads only from there.
                            AccountDetailHolder.accountDetail = accountDetail;
                            refreshPage();
                        }

                    });
                    break;
                case 1:
                    LogicUtil.jsonPut(params,"walletType","CBG_WALLET");
                    HttpClient.startRequest("get_merchant_wallet_balance.htm", params, false, this, new NetCallback<CBGAccountDetail>() {
                        @Override
                        public void success(FragmentActivity activity, CBGAccountDetail o) {
                            handleCbgDetail(activity, (CBGAccountDetail) o);
                        }

                        void handleCbgDetail(FragmentActivity activity, CBGAccountDetail accountDetail) {
                            // Same pattern as channel 0, but the result goes into the holder's
                            // cbgAccountDetail slot.
                            AccountDetailHolder.cbgAccountDetail = accountDetail;
                            refreshPage();
                        }

                    });
                    break;
            }

        }
    }

    /**
     * Only marks the page stale; the reload itself waits for onResume, when this activity is back
     * in front.
     */
    BroadcastReceiver addCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 添加卡后，回到页面时刷新
            needRefresh = true;
        }
    };

    /**
     * Never hides the fingerprint row or its tips, so once shown they stay visible for the life of
     * the activity.
     */
    private void showFingerTips(boolean showFinger) {
        if (showFinger) {
            findViewById(R.id.fl_open_finger).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_open_finger_tips).setVisibility(View.VISIBLE);
            fingerStatusBox.setChecked(AccountDetailHolder.isFingerprintPayOpen());
        }
    }

    private void refreshPage() {
        if (AccountDetailHolder.isProtectPhoneShown()) {
            findViewById(R.id.flModifySecurePhoneNo).setVisibility(View.VISIBLE);
            maskPhoneText.setText(AccountDetailHolder.getMaskProtectPhone());
            // The secure phone listener is attached only when the row is shown, so a hidden row
            // never routes to modifyPhone.
            securePhoneText.setOnClickListener(this);
        } else {
            (findViewById(R.id.flModifySecurePhoneNo)).setVisibility(View.GONE);
        }
        // Order matters: setGenPayVisible assigns genStatusBox before it is checked here, and
        // fingerStatusBox is looked up before showFingerTips uses it.
        setGenPayVisible(AccountDetailHolder.isProtectionComplete());
        if (genStatusBox != null) {
            genStatusBox.setChecked(AccountDetailHolder.isFreePassProtectEnabled());
        }
        setPwdHintVisible(AccountDetailHolder.isShortPwdSet());
        fingerStatusBox = findViewById(R.id.cb_finger_status);
        // The fingerprint row is shown only when FingerController.isFingerPayAvailable returns
        // true for this context and the holder's open and settable flags.
        showFingerTips(FingerController.isFingerPayAvailable(this, AccountDetailHolder.isFingerprintPayOpen(), AccountDetailHolder.isFingerprintPaySettable()));
    }


    /**
     * Without a short password, the divider and modify row are hidden and the forget row is
     * relabeled to set a password; with one, both rows show and the label offers the
     * forgotten-password flow.
     */
    private void setPwdHintVisible(boolean isShortPwdSet) {
        if (!isShortPwdSet) {
            divider.setVisibility(View.GONE);
            modifyPwdGroup.setVisibility(View.GONE);
            forgetPwdText.setText("设置手机支付密码");
        } else {
            divider.setVisibility(View.VISIBLE);
            modifyPwdGroup.setVisibility(View.VISIBLE);
            forgetPwdText.setText("忘记手机支付密码");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view identity against the fields captured in
        // onCreateSdkActivity.
        if (v == forgetPwdView) {
            onForgetPwdClick(v);


        } else if (v == modifyPwdView) {
            trackEvent("fmodifyPasswordClick", null);
            onModifyPwdClick(v);

        } else if (v == closeGenView) {
            onCloseGenClick(v);

        } else if (v == switchFingerView) {
            onFingerPayClick(v);

        } else if (v == securePhoneText) {
            trackEvent("modifyMobileClick", null);
            JSONObject json = new JSONObject();
            LogicUtil.jsonPut(json, "verifyPhone", AccountDetailHolder.getMaskProtectPhone());
            ControllerRouter.route("modifyPhone", WalletPayManagerActivity.this, json, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    // The modify-phone flow hands back its own activity, which is finished here
                    // whatever the outcome.
                    Activity activity = result.activity;
                    if (activity != null) {
                        activity.finish();
                    }
                    // Only a successful String result updates the holder's masked phone and the
                    // label; any other result leaves both unchanged.
                    if (result.isSuccess && result.obj instanceof String) {
                        ToastUtil.show(WalletPayManagerActivity.this, R.string.epaysdk_modify_success);
                        if (result.obj instanceof String) {
                            AccountDetailHolder.setMaskProtectPhone((String) result.obj);
                            maskPhoneText.setText(AccountDetailHolder.getMaskProtectPhone());
                        }
                    }
                }
            });
        }
    }

    private void onFingerPayClick(View v) {
        String trackState = null;
        // A checked box means fingerprint pay is on, so the click asks to close it after a
        // confirmation dialog; otherwise it starts the open flow directly.
        if (fingerStatusBox.isChecked()) {
            TwoButtonMessageFragment f = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public void rightClick() {
                    // Close request: success marks fingerprint pay off, while failure keeps it on
                    // and shows the returned message.
                    JSONObject cache = ControllerJsonBuilder.getFingerJson(2, false, null);
                    ControllerRouter.route("finger", WalletPayManagerActivity.this, cache, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            if (result.isSuccess) {
                                onFingerResult(false, null);
                            } else {
                                onFingerResult(true, result.msg);
                            }
                        }
                    });
                }

                @Override
                public String getMsg() {
                    return "确定暂停使用指纹支付";
                }

                @Override
                public String getRight() {
                    return "暂停使用";
                }
            });
            f.show(this.getSupportFragmentManager(), "closeFinger_confirm");
            // The tracking event below is sent at click time, before the dialog is confirmed or
            // any flow returns.
            trackState = "closeFingerPay";
        } else {
            ControllerCallback controllerCallback = new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        onFingerResult(true, null);
                    } else {
                        // A failed open leaves fingerprint pay off; code -100 suppresses the
                        // toast, and any other failure shows its message.
                        onFingerResult(false, "-100".equals(result.code) ? null : result.msg);
                    }
                }
            };


            JSONObject data = ControllerJsonBuilder.getFingerJson(1, AccountDetailHolder.isFingerprintPaySettable(), null);
            ControllerRouter.route("finger", this, data, controllerCallback);
            trackState = "openFingerPay";
        }
        Map<String, String> ext = new HashMap<>();
        ext.put("state", trackState);
        trackEvent("fingerPayClick", ext);
    }

    private void onCloseGenClick(View v) {
        // Passes 1 when the box is checked and 2 otherwise; the box flips only after the
        // close_risk flow reports success, so any other result leaves it as it was.
        ControllerRouter.route("close_risk", this, ControllerJsonBuilder.getCloseRiskJson(genStatusBox.isChecked() ? 1 : 2), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    genStatusBox.setChecked(!genStatusBox.isChecked());
                }
            }
        });
    }

    private void onModifyPwdClick(View v) {
        // Sets the shared business type before routing, and onDestroy resets it to wallet. No
        // callback is given and needRefresh is not set, so nothing here redraws after the modify
        // flow.
        CoreData.biz = BizType.BIZ_MODIFY_PWD;
        ControllerRouter.route("modifyPwd", this, null, null);
    }

    public void onFingerResult(boolean isSuccess, String msg) {
        // Writes the new state to both the static holder and the checkbox so later refreshPage
        // calls agree with the UI; a null or empty message shows no toast.
        LogicUtil.clearAllFragments(this);
        AccountDetailHolder.setFingerprintPayOpen(isSuccess);
        fingerStatusBox.setChecked(isSuccess);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(this, msg);
        }
    }


    private void trackEvent(String eventName, Map<String, String> ext) {
        // Every event on this screen passes the same payManagement value for both of its two name
        // arguments.
        WalletDATrackUtil.trackCommonData(eventName, "payManagement", "payManagement", ext);
    }

    private void setGenPayVisible(boolean isVisible) {
        // Also looks up genStatusBox, which refreshPage relies on before setting its checked
        // state; the row is only ever shown here, never hidden.
        genStatusBox = findViewById(R.id.cb_gen_status);
        if (isVisible) {
            findViewById(R.id.fl_close_gen).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_close_gen_tips).setVisibility(View.VISIBLE);
        }
    }

    private void onForgetPwdClick(View v) {
        // With a short password the user enters the forget flow, and without one the set flow; the
        // biz type, the tracking event and the 1 or 2 passed to getResetPwdJson all follow this
        // same check.
        if (AccountDetailHolder.isShortPwdSet()) {
            CoreData.biz = BizType.BIZ_FORGET_PWD;
            trackEvent("findPasswordClick", null);
        } else {
            CoreData.biz = BizType.BIZ_SET_PWD;
            trackEvent("setPasswordClick", null);
        }
        ControllerRouter.route("resetPwd", this, ControllerJsonBuilder.getResetPwdJson(false, AccountDetailHolder.isShortPwdSet() ? 1 : 2), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    // On success the page switches to the has-password layout and records the
                    // password in the holder.
                    setPwdHintVisible(true);
                    AccountDetailHolder.setHasShortPwd(true);
                }

            }
        });
        // Set right after routing, whatever the flow's result, so the next onResume reloads the
        // account detail.
        needRefresh = true;

    }
}

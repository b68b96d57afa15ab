/*
 * Shared base for the deposit/withdraw presenters. It holds the host activity and offers static
 * helpers that open or close the verification UI named by DWData.validateType ("sms", "shortPwd"
 * or "pwd"). In the NEPAY scene each verifier is a fragment. In the KAOLA scene each is a dialog
 * found by its class-name tag, so a repeat request reuses an open dialog instead of stacking
 * another. The helpers take any FragmentActivity, so network callbacks outside a presenter can
 * call them too.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.depositwithdraw.dialog.BaseVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.PasswordVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.SmsVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.TokenVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.depositwithdraw.ui.NepayPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.NepayShortPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.NepaySmsFragment;

public abstract class DepositWithdrawBasePresenter implements DepositWithdrawActivity.DepositWithdrawPresenter {

    /**
     * Package-private so that subclasses in this package use the activity directly.
     */
    DepositWithdrawActivity activity;

    public DepositWithdrawBasePresenter(DepositWithdrawActivity activity) {
        this.activity = activity;
    }

    public static void showValidateFragment(FragmentActivity activity) {
        // Any other scene, or a validateType outside the three known strings, shows nothing.
        if (CoreData.scenes == EpayScenes.NEPAY) {
            if ("sms".equals(DWData.validateType))
                LogicUtil.showFragmentInActivity(NepaySmsFragment.newInstance(), activity);
            else if ("shortPwd".equals(DWData.validateType))
                LogicUtil.showFragmentInActivity(NepayShortPwdFragment.newInstance(), activity);
            else if ("pwd".equals(DWData.validateType))
                LogicUtil.showFragmentInActivity(NepayPwdFragment.newInstance(), activity);
        } else if (CoreData.scenes == EpayScenes.KAOLA) {
            // When an SMS dialog with this tag is already open, only its input is cleared for
            // re-entry; no second dialog is created.
            if ("sms".equals(DWData.validateType)) {
                BaseVerifyDialog dialog = (BaseVerifyDialog) activity.getSupportFragmentManager().findFragmentByTag(SmsVerifyDialog.class.getName());
                if (dialog == null) {
                    new SmsVerifyDialog().showDialog(activity);
                } else {
                    dialog.clearInput();
                }
            } else if ("shortPwd".equals(DWData.validateType)) {
                // The short-password dialog follows the same reuse rule as the SMS dialog.
                BaseVerifyDialog dialog = (BaseVerifyDialog) activity.getSupportFragmentManager().findFragmentByTag(PasswordVerifyDialog.class.getName());
                if (dialog == null) {
                    new PasswordVerifyDialog().showDialog(activity);
                } else {
                    dialog.clearInput();
                }
            } else if ("pwd".equals(DWData.validateType)) {
                // The token dialog follows the same reuse rule, keyed by TokenVerifyDialog's class
                // name.
                BaseVerifyDialog dialog = (BaseVerifyDialog) activity.getSupportFragmentManager().findFragmentByTag(TokenVerifyDialog.class.getName());
                if (dialog == null) {
                    new TokenVerifyDialog().showDialog(activity);
                } else {
                    dialog.clearInput();
                }
            }
        }
    }

    /**
     * Closes whichever of the three dialogs are present. Does nothing when CoreData.inKaola() is
     * false, so NEPAY fragments are left alone.
     */
    public static void dismissValidateFragments(FragmentActivity activity) {
        if (CoreData.inKaola()) {
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SmsVerifyDialog.class.getName());
            if (fragment != null) {
                // dismissAllowingStateLoss still dismisses after the activity has saved its state,
                // where a plain dismiss would throw IllegalStateException.
                fragment.dismissAllowingStateLoss();
            }
            fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PasswordVerifyDialog.class.getName());
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
            fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TokenVerifyDialog.class.getName());
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onChooseCard() {
        activity.showCardSheet();
    }
}

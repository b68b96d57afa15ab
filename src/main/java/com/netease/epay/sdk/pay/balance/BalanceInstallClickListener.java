/*
 * Handles a click on a balance payment option that needs a certificate installed. It shows a
 * two-button dialog with the balance message. One button sends the user on to the wallet app, or
 * to its download page; the other goes back to the payment-method selector. The dialog callback
 * closes over the host activity found from the clicked view. Opening the dialog, confirming and
 * cancelling each log a tracking event that carries the balance message as resultdesc.
 */
package com.netease.epay.sdk.pay.balance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PaySelectorFragment;

import java.util.HashMap;

class BalanceInstallClickListener implements View.OnClickListener {
    private BalanceInfo balanceInfo;

    BalanceInstallClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {

        final Activity hostActivity = LogicUtil.getActivityFromView(v);

        // Without an activity there is nowhere to show the dialog, so the click is ignored and
        // nothing is tracked.
        if (hostActivity == null) return;

        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return balanceInfo.msg;
            }

            @Override
            public String getRight() {
                return hostActivity.getString(R.string.epaysdk_forward_resolve);
            }

            @Override
            public void leftClick() {
                // Cancelling shows the payment-method selector again so another method can be
                // picked; a host that is not a FragmentActivity gets no selector, but the event is
                // still tracked.
                if (hostActivity instanceof FragmentActivity) {
                    BalanceInstallClickListener.this.showResolveFragment((FragmentActivity) hostActivity);
                }
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("cancelGo", "pay", "payMethod", dataMap);
            }

            @Override
            public void rightClick() {
                // Three cases, checked in order: this code is running inside the wallet app
                // itself, the wallet app is installed, or neither.
                if (AppUtils.isEpayApp(hostActivity)) {
                    // Inside the wallet app the "rsa" controller is routed first. On success,
                    // payment restarts through PayingActivity. On failure or a null result, it
                    // runs the same path as the cancel button, which also logs a cancelGo event.
                    ControllerRouter.route("rsa", hostActivity, null, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            if (result != null && result.isSuccess) {
                                PayingActivity.start(hostActivity);
                            } else {
                                leftClick();
                            }
                        }
                    });
                } else {
                    if (AppUtils.isPackageInstalled("com.netease.epay", hostActivity)) {
                        // The order id comes from the business object registered under the "pay"
                        // controller key. It is appended to a deep link that opens the
                        // order-detail page in the installed wallet app.
                        String orderId = ControllerRouter.getBusByCtrlKey("pay").orderId;
                        String dataUrl = "payapp://wallet.example/commonOrderDetail?orderId=" + orderId;
                        AppUtils.openOuterApp(hostActivity, dataUrl);
                        if (hostActivity instanceof FragmentActivity) {
                            BalanceInstallClickListener.this.showResolveFragment((FragmentActivity) hostActivity);
                        }

                    } else {
                        // With no download URL configured nothing is launched, but the selector is
                        // still shown below.
                        if (!TextUtils.isEmpty(BaseData.epayAppDownloadURL)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(BaseData.epayAppDownloadURL));
                            hostActivity.startActivity(intent);
                        }

                        if (hostActivity instanceof FragmentActivity) {
                            BalanceInstallClickListener.this.showResolveFragment((FragmentActivity) hostActivity);
                        }
                    }
                }
                // confirmGo is logged on every right click, whichever branch ran.
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("confirmGo", "pay", "payMethod", dataMap);
            }
        };
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(callback);
        LogicUtil.showFragmentInActivity(fragment, (FragmentActivity) hostActivity);

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
        DATrackUtil.trackEvent("balanceResolveClick", "pay", "payMethod", dataMap);
    }

    /**
     * Builds a new selector instead of reusing the old fragment. It copies the arguments Bundle of
     * any selector found under its simple class-name tag, so the new one gets the same setup; if
     * no selector is found, the new one gets null arguments.
     */
    private void showResolveFragment(FragmentActivity activity) {
        String tag = PaySelectorFragment.class.getSimpleName();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        Bundle bundle = null;
        if (fragment != null) {
            bundle = fragment.getArguments();
        }
        PaySelectorFragment uaSelecFrag = new PaySelectorFragment();
        uaSelecFrag.setArguments(bundle);
        LogicUtil.showFragmentInActivity(uaSelecFrag, activity);
    }
}

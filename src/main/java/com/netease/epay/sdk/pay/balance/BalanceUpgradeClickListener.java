/*
 * Handles a click on a balance option that needs upgrading by showing a two-button dialog with the
 * balance message. When the wallet app is present, confirming opens its balance-improvement page;
 * when it is absent, confirming opens the download URL. Cancelling returns to a fresh
 * payment-method selector. Running inside the wallet app itself, confirming also ends the SDK flow
 * through a fail callback instead of reshowing the selector. Opening the dialog, confirming and
 * cancelling each log a tracking event with the balance message.
 */
package com.netease.epay.sdk.pay.balance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.ui.PaySelectorFragment;

import java.util.HashMap;

class BalanceUpgradeClickListener implements View.OnClickListener {
    private BalanceInfo balanceInfo;

    BalanceUpgradeClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {

        final Activity hostActivity = LogicUtil.getActivityFromView(v);

        // Show TwoButtonMessageDialog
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
                if (hostActivity instanceof FragmentActivity)
                    BalanceUpgradeClickListener.this.showResolveFragment((FragmentActivity) hostActivity);
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("resultdesc", balanceInfo != null ? balanceInfo.msg : "");
                DATrackUtil.trackEvent("cancelGo", "pay", "payMethod", dataMap);
            }

            @Override
            public void rightClick() {

                Uri uri;
                // The balance-improvement deep link is used both inside the wallet app and when
                // the app is installed. Otherwise the download URL is used, or null if none is
                // configured.
                if (AppUtils.isEpayApp(hostActivity) || AppUtils.isPackageInstalled("com.netease.epay", hostActivity)) {
                    uri = Uri.parse("payapp://wallet.example/improveBalance");
                } else {
                    uri = BaseData.epayAppDownloadURL != null ? Uri.parse(BaseData.epayAppDownloadURL) : null;
                }

                boolean isEnter = AppUtils.isEpayApp(hostActivity);

                Intent intent = null;
                // Inside the wallet app the intent carries a custom action string instead of
                // ACTION_VIEW.
                if (isEnter) {
                    intent = new Intent("android.intent.action.epay163");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                }
                intent.setData(uri);
                // Nothing is launched when no URI was found, but the fail callback or selector
                // below still runs.
                if (uri != null) {
                    AppUtils.startUnSafeIntentActivity(hostActivity, intent);
                }

                // Inside the wallet app the SDK business ends through ExitUtil.failCallback with
                // code -100 and a fixed message. Outside it, the selector is shown again so
                // another method can be chosen.
                if (isEnter) {
                    ExitUtil.failCallback("-100", "\u7528\u6237\u624b\u52a8\u9000\u51fa\u8be5\u4e1a\u52a1");
                } else {
                    if (hostActivity instanceof FragmentActivity) {
                        BalanceUpgradeClickListener.this.showResolveFragment((FragmentActivity) hostActivity);
                    }
                }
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
     * Replaces the selector with a new instance that takes the arguments Bundle of the existing
     * one, found by PaySelectorFragment's simple class name as tag; with none found the arguments
     * are null.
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

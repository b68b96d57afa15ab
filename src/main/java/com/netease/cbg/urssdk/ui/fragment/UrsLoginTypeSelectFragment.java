/*
 * Entry screen that lets the user choose mail login or mobile login. In the background it tries to
 * get the device's phone number, so that mobile login can go straight to the quick-pass screen.
 * The lookup runs through the one-pass SDK only when all of these hold: an operator app key is
 * configured, the login mode allows mobile login, phone-state permission is granted, and the
 * carrier and network type are supported. It starts when the view is created and again when a
 * local broadcast reports that permission was granted. Three flags link the lookup to the mobile
 * button: phoneVerifying marks a silent lookup in progress, pendingQuickPass marks a tap made
 * during it, and phoneRetryNeeded marks a failed lookup.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import urs.sdk.lib.core.OperatorConfig;
import app.util.PermissionUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;

import com.netease.urs.android.sfl.OnePassSdk;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.urs.android.sfl.SdkHelper;
import com.netease.urs.android.sfl.callback.Callback;

public class UrsLoginTypeSelectFragment extends UrsBaseFragment {

    /**
     * Stays null when no operator app key is configured, which turns fetchPhoneNumber into a
     * no-op.
     */
    OnePassSdk onePassSdk;
    /**
     * Empty until a lookup succeeds; the mobile button treats a non-empty value as ready for quick
     * pass.
     */
    public String mobile = "";
    public SdkHelper.OperatorType operatorType;
    private TextView tipsView;
    private ImageView logoView;

    /**
     * Each navigate helper first checks that this fragment is still the current destination, so a
     * double tap or a late callback cannot navigate from a screen already left.
     */
    private void navigateToMobileLoginCheck() {
        NavController navController = NavHostFragment.findNavController(this);
        if (isCurrentDestination(navController)) {
            navController.navigate(UrsViewIds.action_ursLoginTypeSelectFragment_to_ursMobileLoginCheckFragment);
        }
    }

    private void navigateToQuickPass() {
        Bundle args = new Bundle();
        // operatorType is set in fetchPhoneNumber before any lookup, so it is filled whenever a
        // successful lookup leads here.
        args.putString("operator_type", operatorType.name());
        args.putString("mobile", mobile);
        NavController navController = NavHostFragment.findNavController(UrsLoginTypeSelectFragment.this);
        if (isCurrentDestination(navController)) {
            navController.navigate(UrsViewIds.action_ursLoginTypeSelectFragment_to_ursQuickPassFragment, args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before fetchPhoneNumber runs, since that method returns at once while the SDK is
        // null.
        if (UrsConfig.getInstance().getOperatorConfig() != null && !TextUtils.isEmpty(UrsConfig.getInstance().getOperatorConfig().appKey))
            onePassSdk = OnePassSdkFactory.getInstance(UrsConfig.getInstance().getAppContext());
        // Silent lookup with no progress and no listener, so a number may be ready before the user
        // taps. The paths that can run now only call hideLoading, which tolerates the not yet
        // created dialog.
        fetchPhoneNumber(false,null);
        return inflater.inflate(UrsLayoutIds.urs_fragment_login_type_select, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(permissionReceiver);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // toolbarHolder comes from the base onViewCreated, so this layout must contain
        // toolbar_layout.
        toolbarHolder.setTitle("帐号登录");

        // 获取业务Tips TextView
        this.tipsView = (TextView) findViewById(UrsViewIds.tv_tips);
        this.logoView = (ImageView) findViewById(UrsViewIds.iv_logo);
        tipsView.setText(config.getTipsText());
        // 设置LogoView
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        layoutParams.width = config.getLogoWidth();
        layoutParams.height = config.getLogoHeight();
        logoView.setLayoutParams(layoutParams);
        logoView.setImageResource(config.getLogoRes());

        findViewById(UrsViewIds.btn_login_urs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavController nav = Navigation.findNavController(v);
                if (isCurrentDestination(nav))
                    nav.navigate(UrsViewIds.action_ursLoginTypeSelectFragment_to_ursMailLoginFragment);
            }
        });
        findViewById(UrsViewIds.btn_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases. A known number goes to quick pass. A silent lookup still running
                // means waiting with a progress dialog while the lookup callback navigates. An
                // earlier failed lookup is retried with progress, navigating on its outcome.
                // Otherwise, with no lookup possible, the user goes to the manual mobile check.
                if (TextUtils.isEmpty(mobile)) {
                    if (phoneVerifying) {
                        phoneVerifying = false;
                        // The running lookup's callbacks check this flag and navigate once they
                        // complete.
                        pendingQuickPass = true;
                        showMessage("本机号码校验中..");
                        // Caps the dialog at 10000 ms; the navigation itself still waits for the
                        // lookup callback.
                        showLoading(10000);
                    } else if (phoneRetryNeeded) {
                        fetchPhoneNumber(true, new Callback<String>() {
                            @Override
                            public void onSuccess(String phoneNumber) {
                                navigateToQuickPass();
                            }

                            @Override
                            public void onError(int code, String message) {
                                navigateToMobileLoginCheck();
                            }
                        });
                    } else {
                        navigateToMobileLoginCheck();
                    }
                } else {
                    navigateToQuickPass();
                }
            }
        });
        // Listens for this local broadcast action so the lookup is retried once permission is
        // granted.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(permissionReceiver, new IntentFilter("INTENT_PHONE_STATE_PERMISSION_AGREED"));
        // Request code 1; in this fragment it is the broadcast above that restarts the lookup.
        if (!PermissionUtils.hasPermission(getContext(),Manifest.permission.READ_PHONE_STATE)){
            PermissionUtils.requestPermission(getActivity(),Manifest.permission.READ_PHONE_STATE, 1);
        }
    }

    /**
     * True only while this fragment's destination is the navigation controller's current
     * destination.
     */
    private boolean isCurrentDestination(NavController navController) {
        return navController.getCurrentDestination() != null &&
                UrsViewIds.ursLoginTypeSelectFragment == navController.getCurrentDestination().getId();
    }

    BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchPhoneNumber(false, null);
        }
    };

    private boolean phoneRetryNeeded = false;
    private boolean phoneVerifying = false;
    private boolean pendingQuickPass = false;

    /**
     * When showProgress is true the lookup is a user-started retry with a visible dialog. When
     * false it is silent and sets phoneVerifying so a tap can wait on it. A listener, if given,
     * gets the outcome, including an error with code 0 and an empty message when permission or
     * operator and network support is missing.
     */
    private void fetchPhoneNumber(final boolean showProgress, final Callback<String> listener) {
        if (onePassSdk == null) {
            return;
        }
        // bit 2 of the login mode enables mobile login
        if ((UrsConfig.getInstance().getLoginMode() & 2) == 0) {
            return;
        }
        // Reset before each attempt; only the SDK error callback sets it again.
        phoneRetryNeeded = false;
        if (showProgress) {
            showMessage("本机号码校验中..");
            showLoading(10000);
        }
        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            hideLoading();
            if (listener != null) {
                listener.onError(0, "");
            }
            return;
        }
        // Kept in the field because navigateToQuickPass passes its name on to the next screen.
        operatorType = SdkHelper.getOperatorType(getContext());
        if (OperatorConfig.SUPPORTED_OPERATORS.contains(operatorType) &&
                OperatorConfig.SUPPORTED_NETWORK_TYPES.contains(SdkHelper.getNetWorkType(getContext()))) {
            if (!showProgress) {
                phoneVerifying = true;
            }
            Log.d("logintest", "tryGetPhoneNumber");
            onePassSdk.tryGetPhoneNumber(new Callback<String>() {
                @Override
                public void onSuccess(String phoneNumber) {
                    phoneVerifying = false;
                    if (showProgress) {
                        hideLoading();
                    }
                    mobile = phoneNumber;
                    if (listener != null) {
                        listener.onSuccess(phoneNumber);
                        // A caller that passed a listener handles navigation itself, so the
                        // pending flag is cleared to avoid navigating a second time.
                        pendingQuickPass = false;
                    }
                    if (pendingQuickPass) {
                        pendingQuickPass = false;
                        navigateToQuickPass();
                        // Dismisses the dialog shown by the tap that set pendingQuickPass.
                        hideLoading();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Lets the next tap on the mobile button retry the lookup with a progress
                    // dialog.
                    phoneRetryNeeded = true;
                    phoneVerifying = false;
                    if (showProgress) {
                        hideLoading();
                    }
                    if (listener != null) {
                        listener.onError(errorCode, errorMsg);
                    }
                    // The user tapped mobile login while this lookup ran: take them to manual entry.
                    if (pendingQuickPass) {
                        pendingQuickPass = false;
                        hideLoading();
                        navigateToMobileLoginCheck();
                    }
                    Log.d("logintest", "onError:" + errorCode + ":" + errorMsg);
                }
            });
        } else {
            // No lookup is possible on this carrier or network. phoneRetryNeeded stays false, so a
            // tap goes to manual entry.
            hideLoading();
            if (listener != null) {
                listener.onError(0, "");
            }
        }
    }


}

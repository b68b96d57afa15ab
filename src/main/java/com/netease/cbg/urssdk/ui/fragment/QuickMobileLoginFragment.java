/*
 * One-tap mobile login screen that shows the number and carrier given in its arguments. The login
 * button requires the agreement box to be ticked. It then asks the one-pass SDK for a ticket and
 * exchanges that ticket for an account, which is saved through UrsConfig before the flow finishes
 * with true. A failure in either step shows a toast and moves to the mobile check screen. The
 * agreement state is read from and written to the shared preferences, and operatorType picks the
 * carrier name and agreement page used in the agreement text.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import urs.sdk.lib.core.OperatorConfig;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;
import urs.sdk.lib.core.model.SavedAccount;

import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.urs.android.sfl.OnePassSdk;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.urs.android.sfl.SdkHelper;
import com.netease.urs.android.sfl.callback.Callback;

import util.MessageToast;

public class QuickMobileLoginFragment extends UrsBaseFragment {
    /**
     * Parsed from the operator_type argument in onViewCreated; setupViews reads it to build the
     * agreement text, so it must be set first.
     */
    public SdkHelper.OperatorType operatorType;
    OnePassSdk onePassSdk;
    private TextView mobileText;
    private TextView tipsView;
    private ImageView logoView;
    /**
     * An image whose selected state serves as the checkbox tick.
     */
    private ImageView agreementCheckBox;

    public QuickMobileLoginFragment() {
        // The SDK instance comes from the shared UrsConfig context, so that context must be
        // available when the fragment is constructed.
        onePassSdk = OnePassSdkFactory.getInstance(UrsConfig.getInstance().getContext());
    }

    void startOnePassLogin() {
        String text = "本机号码校验中..";
        showMessage(text);
        showLoading(10 * 1000L);


        // Success hands the ticket straight to loginWithTicket, which hides the loading indicator
        // once the account call returns.
        onePassSdk.getOnePassLoginTicket(new Callback<OnePassLoginTicket>() {
            @Override
            public void onSuccess(OnePassLoginTicket onePassLoginTicket) {
                Log.d("devtest", "onSuccess");

                loginWithTicket(onePassLoginTicket);

            }

            @Override
            public void onError(int code, String message) {
                Log.d("devtest", "onError:" + code + ":" + message);
                hideLoading();
                MessageToast.show(getContext(), "一键登录失败，请使用验证码登录");
                // Navigation is posted through the view so it runs on the main thread's queue,
                // whatever thread the SDK reports on.
                tipsView.post(new Runnable() {
                    @Override
                    public void run() {
                        Navigation.findNavController(tipsView).navigate(UrsViewIds.action_ursMobileQuickPassFragment_to_ursMobileLoginCheckFragment);
                    }
                });
            }
        });

    }


    void setupViews() {
        findViewById(UrsViewIds.btn_login_mobile_quick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login only starts once the agreement image is selected; otherwise a toast asks
                // the user to tick it.
                boolean checked = agreementCheckBox.isSelected();


                if (!checked) {
                    String msg = "请阅读并勾选相关服务协议";
                    MessageToast.show(getContext(), msg);
                    return;
                }
                showLoadingIndefinitely();
                startOnePassLogin();
            }
        });
        findViewById(UrsViewIds.btn_login_mobile_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(UrsViewIds.action_ursMobileQuickPassFragment_to_ursMobileLoginCheckFragment);
            }
        });
        findViewById(UrsViewIds.layout_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the tick and stores the new state, which onViewCreated restores
                // on the next visit.
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                UrsConfig.getInstance().getPreferences().agreementState.setAccepted(agreementCheckBox.isSelected());
            }
        });
        ClickableSpan part1 = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                navigateToWeb("https://reg.163.com/agreement_mobile_wap.shtml", "服务条款", UrsViewIds.action_ursMobileQuickPassFragment_to_ursWebFragment);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Its link and title are looked up in the maps keyed by operatorType at click time.
        final ClickableSpan part2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                navigateToWeb(OperatorConfig.agreementUrls.get(operatorType), OperatorConfig.operatorNames.get(operatorType),
                        UrsViewIds.action_ursMobileQuickPassFragment_to_ursWebFragment);


            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }
        };

        String operator = OperatorConfig.operatorNames.get(operatorType);
        String agreement = String.format("我同意《网易手机帐号服务条款》《%s》", operator);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreement);
        // first span covers the service terms title, the second one the operator's title with its brackets
        builder.setSpan(part1, 3,
                15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With a 4-character carrier name the text is 21 characters long: the first span runs from
        // 3 to 15 and this one from 15 to 15+2+4 = 21, covering both brackets plus the name.
        builder.setSpan(part2,
                15, 15+2+operator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the clickable spans receive taps.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setText(builder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UrsLayoutIds.urs_fragment_mobile_quick_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("网易手机账号登录");
        getArguments().getString("mobile");
        String operatorTypeName = getArguments().getString("operator_type");
        // valueOf needs the exact constant name; a missing argument throws NullPointerException
        // and an unknown one throws IllegalArgumentException.
        operatorType = SdkHelper.OperatorType.valueOf(operatorTypeName);
        logoView = (ImageView) findViewById(UrsViewIds.iv_logo);
        mobileText = (TextView) findViewById(UrsViewIds.text_mobile);
        LinearLayout quickButton = (LinearLayout) findViewById(UrsViewIds.btn_login_mobile_quick);
        tipsView = (TextView) findViewById(UrsViewIds.tv_tips1);
        mobileText.setText(getArguments().getString("mobile"));
        // The logo's width and height come from the config, overriding the layout's values.
        ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();
        logoParams.width = config.getLogoWidth();

        logoParams.height = config.getLogoHeight();
        logoView.setLayoutParams(logoParams);
        agreementCheckBox = (ImageView) findViewById(UrsViewIds.iv_checkbox);
        logoView.setImageResource(config.getLogoResId());
        // setupViews runs after tipsView and the checkbox are found, since its handlers and spans
        // use them.
        setupViews();
        agreementCheckBox.setSelected(UrsConfig.getInstance().getPreferences().agreementState.isAccepted());
    }

    void loginWithTicket(OnePassLoginTicket ticket) {
        onePassSdk.doTicketLogin(ticket.getTicket(), new LoginOptions(), new Callback<URSAccount>() {
            @Override
            public void onSuccess(URSAccount urSAccount) {
                hideLoading();
                // The saved account is typed MOBILE and filled from the SDK account, then its
                // username is replaced by the ticket's mobile number.
                SavedAccount savedAccount = new SavedAccount(LoginOptions.AccountType.MOBILE);
                savedAccount.fillFrom(urSAccount);
                savedAccount.username = ticket.getMobile();
                UrsConfig.getInstance().saveAccount(savedAccount);

                finishWithResult(true);
                Log.d("devtest", "onSuccess");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("devtest", "onError:" + code + ":" + message);
                hideLoading();
                MessageToast.show(getContext(), "一键登录失败，请使用验证码登录");
                tipsView.post(new Runnable() {
                    @Override
                    public void run() {
                        Navigation.findNavController(tipsView).navigate(UrsViewIds.action_ursMobileQuickPassFragment_to_ursMobileLoginCheckFragment);
                    }
                });
            }
        });
    }
}

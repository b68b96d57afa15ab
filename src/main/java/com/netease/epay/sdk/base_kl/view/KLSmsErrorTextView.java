package com.netease.epay.sdk.base_kl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_kl.R;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * Opens a help dialog for a missing SMS code when tapped, with content chosen by the type set
 * through setNoSmsType.
 */
public class KLSmsErrorTextView extends SmsErrorTextView {

    /**
     * Type 2 is the default, so before setNoSmsType is called a tap shows the single-message
     * dialog.
     */
    private int type = 2;
    private String phoneNum;

    public KLSmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A registered modifyPhone controller decides between a plain message and a dialog that
        // can start the phone change.
        boolean existModifyPhone = ControllerRouter.getController("modifyPhone") != null;
        SdkFragment dialog = null;
        if (type == 2) {
            dialog = new TitleMessageFragment.Builder()
                    .setTitle(getResources().getString(R.string.klpbase_cannot_rece_verify_code))
                    .setMsg(getResources().getString(R.string.klpbase_sms_error_qp, BaseData.getSerivcePhone()))
                    .build();
        } else if (type == 1) {
            if (existModifyPhone) {
                dialog = new TitleMessageFragment.Builder()
                        .setTitle(getResources().getString(R.string.klpbase_cannot_rece_verify_code))
                        .setMsg(getResources().getString(R.string.klpbase_sms_error_epay_se, BaseData.getSerivcePhone()))
                        .build();
            } else {
                dialog = TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
                    @Override
                    public String getTitle() {
                        return getResources().getString(R.string.klpbase_cannot_rece_verify_code);
                    }

                    @Override
                    public String getLeft() {
                        return getResources().getString(R.string.epaysdk_cancel);
                    }

                    @Override
                    public String getRight() {
                        return getResources().getString(R.string.epaysdk_go_modify);
                    }

                    @Override
                    public void leftClick() {

                    }

                    @Override
                    public void rightClick() {
                        JSONObject jsonParams = new JSONObject();
                        // An empty or null phone number falls back to the account mobile, so the
                        // flow always receives some verifyPhone value.
                        if (TextUtils.isEmpty(phoneNum)) {
                            phoneNum = BaseData.accountMobile;//未设置手机号时使用账户手机号
                        }
                        LogicUtil.jsonPut(jsonParams, "verifyPhone", phoneNum);
                        ControllerRouter.route("modifyPhone", getContext(), jsonParams, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                // After a successful phone change the whole business exits with
                                // code -100, because the current flow cannot go on.
                                if (result.isSuccess) {
                                    BaseData.callExit("-100", "用户手动退出该业务");
                                }
                            }
                        });
                    }

                    @Override
                    public String getMsg() {
                        return getResources().getString(R.string.klpbase_sms_error_epay_se, BaseData.getSerivcePhone());
                    }
                });
            }
        } else if (type == 3) {
            dialog = TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
                @Override
                public String getTitle() {
                    return getResources().getString(R.string.klpbase_cannot_rece_verify_code);
                }

                @Override
                public String getLeft() {
                    return getResources().getString(R.string.epaysdk_cancel);
                }

                @Override
                public String getRight() {
                    return getResources().getString(R.string.epaysdk_go_modify);
                }

                @Override
                public void leftClick() {

                }

                @Override
                public void rightClick() {
                    WebViewActivity.launch(getContext(), "https://m.reg.example");
                }

                @Override
                public String getMsg() {
                    return getResources().getString(R.string.klpbase_sms_error_urs);
                }
            });
        }
        // Any type other than 1, 2 or 3 builds no dialog, so the tap does nothing.
        if (dialog == null) return;
        if (getContext() instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "noSmsFragment");
        } else if (getContext() instanceof ContextThemeWrapper) {
            dialog.show(((FragmentActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getSupportFragmentManager(), "noSmsFragment");
        } else {
            // With no FragmentActivity reachable the dialog is only logged and never shown.
            LogUtil.e("SmsErrorText.getContext is not SDKActivity.");
        }

    }

    @Override
    public void setNoSmsType(int type) {
        this.type = type;
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}

/*
 * Takes the new pay password on a number-pad dialog, twice, and posts its digest with a proof to
 * set_short_pwd.htm. Subclasses first route to a verify part and pass its result as the proof; a
 * plain start uses none. The proof is stored in the controller and read back when the dialog
 * submits. The dialog is shown on the caller's activity, or on SetPwdActivity when that activity
 * is unusable. The dialog reaches back through its controller field.
 */
package com.netease.epay.sdk.setpwd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base.view.gridpwd.NumKeyboardLayout;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.dialog.BaseVerifyDialog;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

/**
 * Route "setPwd": the six-digit pay password, entered twice on the number pad, is set at the
 * server (set_short_pwd.htm, as a digest like every short password). ResetPwdController and
 * ModifyPwdController first have the user verified and send that challenge with it as the proof.
 */
public class SetPwdController extends BaseController {
    /**
     * Set in enterNewPwd and read in submit; null for a first password, which leaves only the base
     * fields.
     */
    private JSONObject proof;

    @Keep
    public SetPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    @Keep
    public void start(Context context) {
        enterNewPwd(context, null);
    }

    /** Asks for the new password; proof is the challenge a verify part passed (none for a first one). */
    void enterNewPwd(Context context, JSONObject proof) {
        this.proof = proof;
        // A finishing activity cannot host the dialog, so the dialog moves to SetPwdActivity,
        // which finds this controller again by its route key.
        if (context instanceof FragmentActivity && !((Activity) context).isFinishing()) {
            showSetPwd((FragmentActivity) context);
        } else {
            Bundle extras = new Bundle();
            extras.putString("key", key);
            JumpUtil.go2Activity(context, SetPwdActivity.class, extras);
        }
    }

    /** Has the user verified by the part under verifyKey, then asks for the new password with that proof. */
    void enterNewPwdAfter(String verifyKey, final Context context) {
        ControllerRouter.route(verifyKey, context, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    // The verify part's result obj must be a JSONObject or null for this cast.
                    enterNewPwd(context, (JSONObject) result.obj);
                } else {
                    // The verify part's activity goes on with the event, so the caller can close
                    // it.
                    end(new BaseEvent(result.code, result.msg, result.activity));
                }
            }
        });
    }

    void showSetPwd(FragmentActivity activity) {
        SetPwdDialog dialog = new SetPwdDialog();
        // The controller is set on the field directly, before the dialog is shown, so the dialog
        // can submit and end the route.
        dialog.controller = this;
        dialog.showDialog(activity);
    }

    void submit(final SetPwdDialog dialog, String newPwd) {
        // The proof's fields are merged with the base fields, and the new digest is added on top.
        JSONObject json = new JsonBuilder().build(proof);
        LogicUtil.jsonPut(json, "newPwd", newPwd);
        // The factor comes from the same bus that DigestUtil.encode used for the digest.
        LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(getBus()));
        HttpClient.startRequest("set_short_pwd.htm", json, true, dialog.getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // Records that a short password now exists.
                BaseData.hasShortPwd = true;
                ToastUtil.show(activity, "支付密码已设置");
                end(new BaseEvent(ErrorCode.SUCCESS, null, activity));
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // After the failure is shown, both entries are reset, so the user starts again
                // from the first entry.
                dialog.clearOnResult(false);
            }
        });
    }

    @Override
    public void deal(BaseEvent event) {
        exit(event);
    }

    /** The new password on the short password's number pad, then again; a mismatch starts over. */
    public static class SetPwdDialog extends BaseVerifyDialog {
        SetPwdController controller;
        private GridPasswordView passwordView;
        /**
         * Digest of the first entry; null while the first entry is awaited.
         */
        private String first;

        @NonNull
        @Override
        protected DialogConfig.ConfigBuilder createConfigBuilder() {
            return super.createConfigBuilder().setContentLayout(R.layout.epaysdk_kaola_frag_shortverify);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            verifyTitleBar.setTitle("请设置6位数字支付密码");
            view.findViewById(R.id.tvForgetPwd).setVisibility(View.GONE);
            passwordView = view.findViewById(R.id.etPwd);
            ((NumKeyboardLayout) view.findViewById(R.id.keyboard)).bindInput(passwordView);
            passwordView.setOnPasswordChangedListener(new EpaySdkPasswordChangedListener() {
                @Override
                public void onPwdChanged(boolean isFull, String pwd) {
                    if (isFull) {
                        // Only the digest leaves the pad. Both entries use the same bus, so equal
                        // passwords give equal digests to compare.
                        entered(DigestUtil.encode(pwd, controller.getBus()));
                    }
                }
            });
        }

        private void entered(String pwd) {
            // Example: 123456 then 123456 gives equal digests and submits; 123456 then 654321
            // shows the mismatch toast and resets.
            if (first == null) {
                first = pwd;
                verifyTitleBar.setTitle("请再次输入支付密码");
                // Empties the pad for the second entry.
                passwordView.clearPassword();
            } else if (first.equals(pwd)) {
                controller.submit(this, pwd);
            } else {
                ToastUtil.show(getActivity(), "两次输入的密码不一致");
                clearOnResult(false);
            }
        }

        @Override
        public void clearOnResult(Boolean succeed) {
            // Clearing first makes the next full entry count as a new first one.
            first = null;
            verifyTitleBar.setTitle("请设置6位数字支付密码");
            passwordView.clearPassword();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // Dismissing the dialog ends the route with USER_ABORT.
            controller.end(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
            // SetPwdActivity exists only to host this dialog, so it closes with it.
            if (getActivity() instanceof SetPwdActivity) {
                getActivity().finish();
            }
        }
    }
}

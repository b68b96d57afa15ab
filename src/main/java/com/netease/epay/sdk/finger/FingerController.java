/*
 * Chooses one of three paths from type and the device's state, and every path ends through deal,
 * which exits with a single event. Type 2 goes straight to the server. Otherwise the context must
 * be a FragmentActivity and isFingerPayAvailable must pass; then readFinger shows a cancellable
 * prompt and starts a platform fingerprint read. The read's callbacks report success (type 4),
 * save the open state (any other type), or report an error. cancellation is shared between the
 * prompt's cancel button and the running read.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Fingerprint payment on this device (route "finger"). "type" 1 opens it once the platform's
 * fingerprint manager reads an enrolled finger (only where "isSettable"), 2 closes it, 4 only
 * checks the user's finger. The account's state is kept by the server (set_fingerprint_pay.htm).
 * Cancelling the read is the user's abort.
 */
@SuppressWarnings("deprecation")
public class FingerController extends BaseController {
    private final int type;
    private final boolean isSettable;
    private CancellationSignal cancellation;

    @Keep
    public FingerController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optInt gives 0 when type is missing, and 0 takes the same path as 1.
        type = json.optInt("type");
        isSettable = json.optBoolean("isSettable");
    }

    /** Offered when the device can read enrolled fingerprints and the account has it on or may set it. */
    public static boolean isFingerPayAvailable(Context context, boolean isOpen, boolean isSettable) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // Needs the service, the hardware and at least one enrolled finger; only then does isOpen
        // or isSettable decide. Example: hardware present, one finger enrolled, isOpen false and
        // isSettable false gives false.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                && (isOpen || isSettable);
    }

    @Override
    public void start(Context context) {
        // Closing needs no fingerprint; it only sends isOpen false to the server.
        if (type == 2) {
            setFingerPay(context, false);
        } else if (context instanceof FragmentActivity && isFingerPayAvailable(context, type == 4, isSettable)) {
            readFinger((FragmentActivity) context);
        } else {
            // Reached when the context cannot host the prompt or the device cannot read a finger,
            // or, for type 1, when the account may not set it. Type 4 passes isOpen as true, so
            // for it only the device decides.
            deal(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR.getCode(), "指纹支付不可用"));
        }
    }

    private void readFinger(final FragmentActivity activity) {
        // A new signal is made for every read, because a CancellationSignal stays cancelled once
        // cancel has been called.
        cancellation = new CancellationSignal();
        final OnlyMessageFragment prompt = OnlyMessageFragment.newInstance(null, "请验证已有指纹", "取消",
                new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String code, String msg) {
                        // Cancelling stops the read first. The canceled error that the read then
                        // delivers is ignored below, so the abort is reported only once, here.
                        cancellation.cancel();
                        deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT));
                    }
                });
        LogicUtil.showFragmentInActivity(prompt, activity);
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // The null crypto object means the read only proves that an enrolled finger is present; it
        // unlocks no key.
        manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                prompt.dismissAllowingStateLoss();
                // Type 4 only verifies the finger; any other type goes on to open fingerprint pay
                // on the server.
                if (type == 4) {
                    deal(new BaseEvent(ErrorCode.SUCCESS, null, activity));
                } else {
                    setFingerPay(activity, true);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match does not end the read; the platform keeps
                // listening, so the user may try again with the prompt still shown.
                ToastUtil.show(activity, "指纹不匹配，请再试一次");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The canceled error follows the user's own cancel, which the prompt callback has
                // already reported, so it is skipped to avoid a second result.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    prompt.dismissAllowingStateLoss();
                    deal(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR.getCode(), String.valueOf(errString)));
                }
            }
        }, null);
    }

    private void setFingerPay(Context context, boolean open) {
        JSONObject json = new JsonBuilder().build();
        // Opening and closing share this one request and differ only in isOpen.
        LogicUtil.jsonPut(json, "isOpen", open);
        endWithAnswer("set_fingerprint_pay.htm", json, context);
    }

    @Override
    public void deal(BaseEvent event) {
        // Every outcome, success or failure, exits with the event unchanged.
        exit(event);
    }
}
